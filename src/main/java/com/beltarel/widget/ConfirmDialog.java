package com.beltarel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		TextView titleText = new TextView(context);
		titleText.setText("请输入支付密码");
		titleText.setTextSize(18);
		titleText.setGravity(Gravity.CENTER);
		layout.addView(titleText);
		passwordEdit = new EditText(context);
		passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		layout.addView(passwordEdit);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		confirmButton = new Button(context);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(this);
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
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
