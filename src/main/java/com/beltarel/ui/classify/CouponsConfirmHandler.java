/*
 * Reacts to the coupon load outcome on the handler's thread, and each of the three codes first
 * dismisses the loading dialog if it is showing. Code 0 shows a network error toast and code 1 a
 * no-coupons toast. Code 2 fills checkedMap and selectedCoupons from allCoupons and installs a new
 * list adapter.
 */
package com.beltarel.ui.classify;

import android.os.Handler;
import android.os.Message;

import com.beltarel.widget.ToastUtils;

class CouponsConfirmHandler extends Handler {
	
	final CouponsConfirmActivity activity;

	CouponsConfirmHandler(final CouponsConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			ToastUtils.show(activity.context, "网络错误!",
					1000);
			break;
		case 1:
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			ToastUtils.show(activity.context, "暂时没有优惠券!",
					1000);
			break;
		case 2:
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			// checkedMap is rebuilt by list index from each coupon's own checked flag, and coupons
			// already checked are appended to selectedCoupons.
			activity.checkedMap.clear();
			for (int i = 0; i < activity.allCoupons.size(); i++) {
				activity.checkedMap.put(i, activity.allCoupons.get(i).isChecked());
				if (activity.checkedMap.get(i)) {
					activity.selectedCoupons.add(activity.allCoupons.get(i));
				}
			}
			// The adapter is created only after the map is filled, so its rows read the final
			// checked state.
			activity.adapter = activity.new CouponsAdapter();
			activity.listView.setAdapter(activity.adapter);
			break;
		}
	}
}
