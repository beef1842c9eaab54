/*
 * Toggles the date popup: a tap closes it when it is showing; otherwise the date list is refreshed
 * and the popup is shown, with recomOrderTitleLay passed to showDatePopup.
 */
package com.beltarel.ui.classify;

import android.view.View;

class PopupToggleClickListener implements View.OnClickListener {
	final RecomendOrderMainActivity activity;

	PopupToggleClickListener(final RecomendOrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.dismissPopup();
		} else {
			activity.orderDateAdapter.notifyDataSetChanged();
			activity.showDatePopup(activity.recomOrderTitleLay);
		}
	}

}
