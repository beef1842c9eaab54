// Stand-in for the umeng analytics SDK, written for this project (not the maker's code).
// c(Context) is the analytics call MainTabActivity makes on start; here it does nothing.
package com.umeng.analytics;

import android.content.Context;

public final class c {
	private c() {
	}

	public static void c(Context context) {
	}
}
