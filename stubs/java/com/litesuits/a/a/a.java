// Stand-in for the litesuits logger, written for this project (not the maker's code).
// Writes (tag, message) to android.util.Log at three levels: a = debug, b = info, c = error.
package com.litesuits.a.a;

import android.util.Log;

public final class a {
	private a() {
	}

	public static void a(String tag, Object message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void b(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void c(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
