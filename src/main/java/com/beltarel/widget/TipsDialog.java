package com.beltarel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		TextView titleText = new TextView(context);
		titleText.setText("提示");
		titleText.setTextSize(18);
		titleText.setGravity(Gravity.CENTER);
		layout.addView(titleText);
		TextView messageText = new TextView(context);
		messageText.setText("您的账号已被冻结，请联系客服");
		messageText.setPadding(0, padding, 0, padding);
		layout.addView(messageText);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		confirmButton = new Button(context);
		confirmButton.setText("拨打客服电话");
		confirmButton.setOnClickListener(this);
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.onButtonClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (onButtonClickListener == null) {
			dismiss();
		} else if (v == confirmButton) {
			onButtonClickListener.onConfirm(DialogInterface.BUTTON_POSITIVE);
		} else if (v == cancelButton) {
			onButtonClickListener.onCancel(DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
