/*
 * Handles a tap on one row of the delivery-date list. If the activity has unsaved changes, it sets
 * direction 3 and asks the user through showDiscardDialog, passing that row's date. Otherwise it
 * closes the popup, shows the loading dialog and queues RecomOrderFetchTask for that date right
 * away.
 */
package com.beltarel.ui.classify;

import android.view.View;

class OrderDateClickListener implements View.OnClickListener {
	final RecomendOrderMainActivity.OrderDateAdapter adapter;
	private final int position;

	OrderDateClickListener(final RecomendOrderMainActivity.OrderDateAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.orderDateAdapter.notifyDataSetChanged();
		if (adapter.activity.hasChanges()) {
			// DateSwitchDialogListener sends 3 to its last branch, which switches to the date
			// passed in instead of stepping one day.
			adapter.activity.pendingDateDirection = 3;
			adapter.activity.showDiscardDialog(adapter.activity.orderStatuses.get(position).getOrderDate());
		} else {
			if (adapter.activity.popupWindow != null && adapter.activity.popupWindow.isShowing()) {
				adapter.activity.dismissPopup();
			}
			adapter.activity.loadingDialog.show();
			adapter.activity.loadingDialog.setMessage("获取商品中...");
			adapter.activity.selectedDate = adapter.activity.orderStatuses.get(position).getOrderDate();
			adapter.activity.helper.execute(adapter.activity.new RecomOrderFetchTask(0L));
		}
	}

}
