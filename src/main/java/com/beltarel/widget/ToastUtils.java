/*
 * Builds a new toast on each call and shows it at once; none is kept for reuse or cancelling.
 */
package com.beltarel.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a plain toast. duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class ToastUtils {

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
