/*
 * Starts order submission according to payType: types 1 and 2 first show a confirm dialog, type 0
 * shows the loading dialog and runs PromoteStockTask at once, and other values do nothing.
 */
package com.beltarel.ui.classify;

import android.view.View;

class SubmitOrderClickListener implements View.OnClickListener {
    final OrderConfirmActivity activity;

    SubmitOrderClickListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (activity.payType == 1) {
            activity.showConfirmDialog();
        } else if (activity.payType == 0) {
            activity.loadingDialog.show();
            activity.loadingDialog.setMessage("订单提交中...");
            activity.helper.execute(activity.new PromoteStockTask());
        } else if (activity.payType == 2) {
            activity.showConfirmDialog();
        }
    }
}
