/*
 * Closes the coupon screen through finishWithResult when its cancel control is clicked, the same
 * path the back control takes.
 */
package com.beltarel.ui.classify;

import android.view.View;

class CouponsConfirmCancelListener implements View.OnClickListener {
	
	final CouponsConfirmActivity activity;
	
	CouponsConfirmCancelListener(final CouponsConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}
}
