/*
 * Two constructors build the content: one in code as a horizontal spinner and text row, the other
 * from a caller's layout. Both keep the TextView that setMessage fills. When the given layout has
 * no R.id.tips_loading_msg view, setMessage calls do nothing.
 */
package com.beltarel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltarel.R;

/**
 * A small modal dialog with a spinner and a line of text, shown while a task runs.
 */
public class LoadingDialog extends Dialog {
	private TextView messageText;

	public LoadingDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is 16 dp rounded to a whole pixel: at density 1.5, 24 + 0.5 = 24.5 truncates to 24.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		messageText = new TextView(context);
		messageText.setPadding(padding, 0, 0, 0);
		layout.addView(messageText);
		setContentView(layout);
		// Called after setContentView, so the text goes into views that are already attached.
		setMessage(message);
	}

	/**
	 * Uses the given layout; its TextView R.id.tips_loading_msg carries the message.
	 */
	public LoadingDialog(Context context, int layoutRes, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = View.inflate(context, layoutRes, null);
		messageText = (TextView) layout.findViewById(R.id.tips_loading_msg);
		setContentView(layout);
		setMessage(message);
	}

	public void setMessage(String message) {
		if (messageText != null) {
			messageText.setText(message);
		}
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}
}
