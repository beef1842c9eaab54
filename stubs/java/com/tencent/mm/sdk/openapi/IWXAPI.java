// Stand-in for the WeChat SDK, written for this project (not the maker's code).
// The app's handle on WeChat: register the app id, send share or pay requests.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat's IWXAPI has more, such as handleIntent and isWXAppInstalled.
 */
public interface IWXAPI {
	/** Returns whether the app id was registered with WeChat. */
	boolean registerApp(String appId);

	/** Returns whether the request was handed to WeChat. */
	boolean sendReq(BaseReq req);
}
