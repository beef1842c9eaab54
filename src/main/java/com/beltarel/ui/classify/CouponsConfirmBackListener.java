/*
 * Closes the coupon screen through finishWithResult when its back control is clicked, the same
 * path the cancel control takes.
 */
package com.beltarel.ui.classify;

import android.view.View;

class CouponsConfirmBackListener implements View.OnClickListener {
	
	final CouponsConfirmActivity activity;
	
	CouponsConfirmBackListener(final CouponsConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}
}
