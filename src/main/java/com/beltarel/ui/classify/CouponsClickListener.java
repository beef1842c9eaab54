/*
 * Opens the coupon selection screen for a result with request code 0. It passes the whole coupon
 * list and how many coupons the current goods total allows.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.view.View;

import com.beltarel.utils.CommonUtils;

import java.io.Serializable;

/*
 * Handles the clicking on the Coupons section to swithc to the corrsponding screen
 * */

class CouponsClickListener implements View.OnClickListener {

    final RecomendOrderConfirmActivity activity;

    CouponsClickListener(RecomendOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastClick()) {
            // The running coupon discount is cleared before the screen opens, so the user picks
            // again from zero.
            activity.couponsDiscount = 0;
            Intent intent = new Intent(activity, CouponsConfirmActivity.class);
            // One coupon per full 500 of goods total, capped at four: 700 sends 1, 1600 sends 3
            // and 2500 sends 4. Below 500 no count extra is put at all.
            if (activity.goodsTotal >= 500 && activity.goodsTotal < 1000) {
                intent.putExtra("count", 1);
            } else if (activity.goodsTotal >= 1000 && activity.goodsTotal < 1500) {
                intent.putExtra("count", 2);
            } else if (activity.goodsTotal >= 1500 && activity.goodsTotal < 2000) {
                intent.putExtra("count", 3);
            } else if (activity.goodsTotal >= 2000) {
                intent.putExtra("count", 4);
            }
            intent.putExtra("flag", "true");

            intent.putExtra("allCoupons", (Serializable) activity.couponsList);
            activity.startActivityForResult(intent, 0);
        }
    }
}
