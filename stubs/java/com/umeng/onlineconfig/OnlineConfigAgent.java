// Stand-in for the umeng online-config SDK, written for this project (not the maker's code).
// There is no remote configuration: every parameter reads as "" and updating does nothing.
package com.umeng.onlineconfig;

import android.content.Context;

public final class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	private OnlineConfigAgent() {
	}

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	public String getConfigParams(Context context, String key) {
		return "";
	}

	public void updateOnlineConfig(Context context) {
	}
}
