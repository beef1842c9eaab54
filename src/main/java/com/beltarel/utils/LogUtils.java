/*
 * Thin wrappers over Log.d, System.out and ToastUtils, so callers choose a tag style or a toast
 * through one class.
 */
package com.beltarel.utils;

import android.content.Context;
import android.util.Log;

import com.beltarel.widget.ToastUtils;

/**
 * Debug logging and short messages for the user. Debug lines go to logcat under the tag
 * "ShopHelper" unless a tag is given.
 */
public class LogUtils {
	private static final String TAG = "ShopHelper";

	public static void logDebugUtil(String msg) {
		Log.d(TAG, msg);
	}

	public static void logDebugTag(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Tags the line with the class name of the context that logs it.
	 */
	public static void logDebug(Context context, String msg) {
		Log.d(context.getClass().getSimpleName(), msg);
	}

	public static void printLine(String msg) {
		// Writes to standard output, which on Android appears in logcat under System.out rather
		// than under the app tag.
		System.out.println(msg);
	}

	/**
	 * Shows text as a toast for the given duration (Toast.LENGTH_SHORT or LENGTH_LONG). It must be
	 * called on a thread with a Looper.
	 */
	public static void showCustomToast(Context context, String text, int duration) {
		ToastUtils.show(context, text, duration);
	}
}
