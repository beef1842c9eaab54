package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.R;

/**
 * 天天商品点击事件
 */
class RecomendClickListener implements View.OnClickListener {

	final RecomendTwoDaysGoodsMainActivity activity;

	RecomendClickListener(RecomendTwoDaysGoodsMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Acts as a toggle: a visible popup is closed. Otherwise the date list is refreshed and
		// shown below the date bar.
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.hidePopup();
		} else {
			activity.dateAdapter.notifyDataSetChanged();
			activity.showPopup(v);
			activity.downImg.setImageResource(R.drawable.twodays_img_top);
		}
	}
}
