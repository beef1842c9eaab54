package com.beltarel.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and two buttons. Each button closes the dialog and then calls its listener.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
	private TextView titleText;
	private TextView messageText;
	private Button cancelButton;
	private Button confirmButton;
	private OnConfirmListener cancelClickListener;
	private DialogConfirmListener confirmClickListener;

	/** Called when the cancel button is pressed. */
	public interface OnConfirmListener {
		void onConfirm();
	}

	/** Called when the confirm button is pressed. */
	public interface DialogConfirmListener {
		void onConfirm();
	}

	public MessageDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		titleText = new TextView(activity);
		titleText.setTextSize(18);
		titleText.setGravity(Gravity.CENTER);
		layout.addView(titleText);
		messageText = new TextView(activity);
		messageText.setPadding(0, padding, 0, padding);
		layout.addView(messageText);
		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(activity);
		cancelButton.setOnClickListener(this);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		confirmButton = new Button(activity);
		confirmButton.setOnClickListener(this);
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	/** false keeps the dialog open on back and on touches outside it. */
	public void setDismissible(boolean dismissible) {
		setCancelable(dismissible);
		setCanceledOnTouchOutside(dismissible);
	}

	public void setCancelClickListener(OnConfirmListener listener) {
		this.cancelClickListener = listener;
	}

	public void setConfirmClickListener(DialogConfirmListener listener) {
		this.confirmClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == cancelButton && cancelClickListener != null) {
			cancelClickListener.onConfirm();
		} else if (v == confirmButton && confirmClickListener != null) {
			confirmClickListener.onConfirm();
		}
	}
}
