/*
 * However the category popup window is dismissed, the activity's hidePopup is called so the
 * activity's popup handling runs too.
 */
package com.beltarel.ui.classify;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	final FreeOrderMainActivity activity;
	
	PopupDismissListener(final FreeOrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.hidePopup();
	}
}
