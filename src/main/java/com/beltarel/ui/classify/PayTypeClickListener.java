/*
 * Opens PayTypeSelectActivity with the current payType and deliveryType as "paytype" and
 * "deliverytype" extras; the result returns to OrderConfirmActivity under request code 0.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltarel.ui.PayTypeSelectActivity;

class PayTypeClickListener implements View.OnClickListener {
	final OrderConfirmActivity activity;

	PayTypeClickListener(OrderConfirmActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity, PayTypeSelectActivity.class);
		android.os.Bundle bundle = new Bundle();
		bundle.putInt("paytype", activity.payType);
		bundle.putInt("deliverytype", activity.deliveryType);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 0);
	}
}
