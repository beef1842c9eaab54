/*
 * A titleless dialog that fills the shared dialog_confirm layout with fixed title, message and
 * button texts, and sends both button clicks to one listener.
 */
package com.beltarel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.beltarel.R;

/**
 * Tells a frozen account to call customer service. The confirm button reports
 * DialogInterface.BUTTON_POSITIVE and the cancel button DialogInterface.BUTTON_NEGATIVE; the
 * listener decides whether the dialog closes.
 */
public class TipsDialog extends Dialog implements View.OnClickListener {
	private Button confirmButton;
	private Button cancelButton;
	private OnButtonClickListener onButtonClickListener;

	public interface OnButtonClickListener {
		void onConfirm(int which);

		void onCancel(int which);
	}

	public TipsDialog(Context context) {
		super(context);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.confirm_title)).setText("提示");
		((TextView) findViewById(R.id.confirm_content)).setText("您的账号已被冻结，请联系客服");
		cancelButton = (Button) findViewById(R.id.confirm_cancel);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.confirm_ok);
		confirmButton.setText("拨打客服电话");
		confirmButton.setOnClickListener(this);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.onButtonClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener, either button just dismisses; once a listener is set, the dialog stays
		// open unless the listener dismisses it.
		if (onButtonClickListener == null) {
			dismiss();
		} else if (v == confirmButton) {
			// which is -1 for confirm and -2 for cancel, the platform's button constants.
			onButtonClickListener.onConfirm(DialogInterface.BUTTON_POSITIVE);
		} else if (v == cancelButton) {
			onButtonClickListener.onCancel(DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
