/*
 * Reacts to a tap on one date in the date list. It redraws the list, closes the popup if it is
 * showing and shows the loading dialog. It then stores the tapped date as selectedDate and queues
 * a FetchRecomTask on the activity's helper.
 */
package com.beltarel.ui.classify;

import android.view.View;

/**
 * 天天商品日期点击事件
 */
class GoodsWeekClickListener implements View.OnClickListener {

	final RecomendTwoDaysGoodsMainActivity.DateListAdapter adapter;
	private final int position;

	GoodsWeekClickListener(RecomendTwoDaysGoodsMainActivity.DateListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.dateAdapter.notifyDataSetChanged();

		if (adapter.activity.popupWindow != null && adapter.activity.popupWindow.isShowing()) {
			adapter.activity.hidePopup();
		}

		adapter.activity.loadingDialog.show();

		// position indexes twoDaysWeeks, so it must match the row this listener was bound to.
		adapter.activity.selectedDate = adapter.activity.twoDaysWeeks.get(position).getDate();
		adapter.activity.helper.execute(adapter.activity.new FetchRecomTask(0L));
	}
}
