// Stand-in for the WeChat SDK, written for this project (not the maker's code).
// Makes an IWXAPI that reaches no WeChat app: registering and sending answer false, nothing is
// shared and no payment is made or reported as made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	/**
	 * All three arguments are ignored; in WeChat's SDK, checkSignature checks the WeChat app's
	 * signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.i("WXAPI", "WeChat is not available in this build; request not sent: "
						+ (req == null ? "null" : req.getClass().getSimpleName()));
				return false;
			}
		};
	}
}
