// Stand-in for the WeChat SDK, written for this project (not the maker's code).
// Share request: a message and where it goes (a chat or the moments timeline).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {
	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		/**
		 * Only two scenes; WeChat's Req also has WXSceneFavorite.
		 */
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
