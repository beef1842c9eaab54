/*
 * Toggles the checked state of one coupon row in CouponsConfirmActivity while keeping the number
 * of selected coupons within the activity's count limit.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.entity.ResponseCoupons;
import com.beltarel.widget.ToastUtils;

class CouponSelectListener implements View.OnClickListener {
	
	final CouponsConfirmActivity.CouponsAdapter adapter;
	private final int position;
	private final ResponseCoupons coupon;
	
	CouponSelectListener(final CouponsConfirmActivity.CouponsAdapter adapter, final int position, final ResponseCoupons coupon) {
		this.adapter = adapter;
		this.position = position;
		this.coupon = coupon;
	}


	@Override
	public void onClick(View v) {
		// Below the limit a tap flips the row either way; at the limit only unchecking is allowed,
		// and checking shows a toast that at most count coupons may be chosen. The adapter refresh
		// and syncChecked run after every tap, even a refused one.
		if (adapter.activity.selectedCoupons.size() < adapter.activity.count) {
			if (adapter.activity.checkedMap.get(position)) {
				adapter.activity.checkedMap.put(position, false);
				adapter.collectChecked(coupon, position);
			} else {
				adapter.activity.checkedMap.put(position, true);
				adapter.collectChecked(coupon, position);
			}
		} else {
			if (adapter.activity.checkedMap.get(position)) {
				adapter.activity.checkedMap.put(position, false);
				adapter.collectChecked(coupon, position);
			} else {
				ToastUtils.show(adapter.activity.context, "最多只能选择"
						+ adapter.activity.count + "张优惠劵", 1000);
			}
		}
		adapter.notifyDataSetChanged();
		adapter.syncChecked(coupon, position);
	}
}
