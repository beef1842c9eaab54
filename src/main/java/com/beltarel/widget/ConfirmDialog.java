/*
 * Builds the pay-password dialog from R.layout.dialog_password and sends events to the two
 * listeners. The confirm button calls the confirm listener, and both the cancel button and a back
 * press call the cancel listener. The dialog does not close itself on a click, so a listener can
 * clear a wrong password with clearPassword and ask again without reopening it.
 */
package com.beltarel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.beltarel.R;

/**
 * Asks for the six-digit pay password. The buttons only call the listeners, which read or clear
 * the password and close the dialog; back also counts as cancel.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	private EditText passwordEdit;
	private Button cancelButton;
	private Button confirmButton;
	private final OnPasswordConfirmListener confirmListener;
	private final OnPasswordCancelListener cancelListener;

	public interface OnPasswordConfirmListener {
		void onConfirm();
	}

	public interface OnPasswordCancelListener {
		void onCancel();
	}

	public ConfirmDialog(Context context, OnPasswordConfirmListener confirmListener,
			OnPasswordCancelListener cancelListener) {
		super(context);
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_password);
		passwordEdit = (EditText) findViewById(R.id.passwordInputView);
		cancelButton = (Button) findViewById(R.id.confirm_cancel);
		cancelButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.confirm_ok);
		confirmButton.setOnClickListener(this);
		setOnCancelListener(this);
	}

	public String getPassword() {
		return passwordEdit.getText().toString();
	}

	public void clearPassword() {
		passwordEdit.setText("");
	}

	@Override
	public void onClick(View v) {
		// Either listener may be null; the matching event then does nothing.
		if (v == confirmButton && confirmListener != null) {
			confirmListener.onConfirm();
		} else if (v == cancelButton && cancelListener != null) {
			cancelListener.onCancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
	}
}
