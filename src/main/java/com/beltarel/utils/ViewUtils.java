/*
 * Static helpers for screens and worker threads. The sendMessage family posts to a Handler so that
 * results reach its thread. The view helpers fit a ListView to its rows, size a view by screen
 * width, or clear an input.
 */
package com.beltarel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Handler messages and small view helpers.
 */
public class ViewUtils {

	/**
	 * Sends an empty message with the given what. Safe from any thread.
	 */
	public static void sendMessage(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * Sends what with obj as msg.obj, which handlers read back by casting.
	 */
	public static void sendMessage(Handler handler, int what, Object obj) {
		// obtainMessage takes a Message from the shared pool instead of allocating a new one.
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/**
	 * Behaves the same as the three-argument sendMessage.
	 */
	public static void sendMessageWithObject(Handler handler, int what, Object obj) {
		sendMessage(handler, what, obj);
	}

	/**
	 * Sets the list's height to the sum of its rows and dividers, so a ListView inside a
	 * ScrollView shows every row. Call it after setAdapter.
	 */
	public static void fixListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so every row of the adapter is inflated again on each
			// call.
			View item = adapter.getView(i, null, listView);
			// UNSPECIFIED in both directions gives each row its natural size, without the list's
			// width as a limit.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers between them: three rows of 100 px with a 2 px divider give
		// 304 px.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Empties the field and puts the cursor back in it.
	 */
	public static void clearAndFocus(EditText editText) {
		editText.setText("");
		editText.requestFocus();
	}

	/**
	 * Sets the view's width to ratio times the screen width; for example 0.8 on a 1080 px screen
	 * gives 864 px. The height is left as it is.
	 */
	public static void setWidthByScreenRatio(Context context, double ratio, View view) {
		// The cast truncates: 0.333 on a 1080 px screen gives 359.64, stored as 359 px.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// The root of a layout inflated without a parent has no params yet.
			params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.width = width;
		view.setLayoutParams(params);
	}
}
