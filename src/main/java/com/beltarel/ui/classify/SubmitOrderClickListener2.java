package com.beltarel.ui.classify;

import android.view.View;
import android.widget.Toast;

import com.beltarel.widget.ToastUtils;

/*
 * Submits the order by pay type once the amount reaches 500
 * */

class SubmitOrderClickListener2 implements View.OnClickListener {

    final RecomendOrderConfirmActivity activity;

    SubmitOrderClickListener2(RecomendOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Orders under 500 are refused with a toast. payType 1 and 2 go through setupActionBar;
        // payType 0 shows the loading dialog and submits the order JSON with code SMW6 at once.
        if(activity.selectedAmount >= 500){
            if (activity.payType == 1) {
                activity.setupActionBar(activity.payType);
            } else if (activity.payType == 0) {
                activity.loadingDialog.show();
                activity.loadingDialog.setMessage("订单提交中...");
                String json = activity.buildOrderJson("SMW6", activity.selectedCoupons);
                System.out.println(json);
                activity.helper.execute(activity.new OrderRecomendTask(json));
            } else if (activity.payType == 2) {
                activity.setupActionBar(activity.payType);
            }
        } else {
            ToastUtils.show(activity, "订单金额须满500才可下单！", Toast.LENGTH_SHORT);
        }
    }
}
