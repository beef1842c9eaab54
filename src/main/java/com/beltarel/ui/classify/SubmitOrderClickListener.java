package com.beltarel.ui.classify;

import android.view.View;

class SubmitOrderClickListener implements View.OnClickListener {
    final OrderConfirmActivity_old activity;

    SubmitOrderClickListener(OrderConfirmActivity_old orderconfirmactivity) {
        this.activity = orderconfirmactivity;
    }

    public void onClick(View view) {
        if (activity.payType == 1) {
            activity.showConfirmDialog();
        } else if (activity.payType == 0) {
            activity.loadingDialog.show();
            activity.loadingDialog.setMessage("订单提交中...");
            activity.helper.execute(activity.new CheckStockTask());
        } else if (activity.payType == 2) {
            activity.showConfirmDialog();
        }
    }
}
