// Stand-in for the QQ SDK, written for this project (not the maker's code).
// No QQ app is reached: a (share to QQ) and b (share to Qzone) share nothing and tell the
// listener at once, through onError, that QQ sharing is not available.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Share to QQ. */
	public void a(Activity activity, Bundle params, IUiListener listener) {
		unavailable(listener);
	}

	/** Share to Qzone. */
	public void b(Activity activity, Bundle params, IUiListener listener) {
		unavailable(listener);
	}

	private void unavailable(IUiListener listener) {
		// Reports at once, inside a or b; the QQ SDK reports later, through the activity result.
		if (listener != null) {
			listener.onError(new UiError("QQ sharing is not available in this build (app id " + appId + ")"));
		}
	}
}
