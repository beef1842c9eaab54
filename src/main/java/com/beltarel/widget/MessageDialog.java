/*
 * Inflates R.layout.dialog_confirm and lets callers set the title, message and both button texts
 * before showing it. A click dismisses the dialog first and only then calls the pressed button's
 * listener. A listener that opens another dialog or finishes the activity therefore does so after
 * this one is gone. Neither listener is required; a button without one just closes the dialog.
 */
package com.beltarel.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.beltarel.R;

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
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		titleText = (TextView) findViewById(R.id.confirm_title);
		messageText = (TextView) findViewById(R.id.confirm_content);
		cancelButton = (Button) findViewById(R.id.confirm_cancel);
		cancelButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.confirm_ok);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Writes into the layout's own title view, because the window has no title bar.
	 */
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
