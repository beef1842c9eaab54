/*
 * Confirm-dialog button listener for OrderConfirmActivity that starts order submission only when
 * the payable total reaches the user's minimum order amount.
 */
package com.beltarel.ui.classify;

import android.content.DialogInterface;
import android.widget.Toast;

import com.beltarel.widget.ToastUtils;

class OrderConfirmDialogListener implements DialogInterface.OnClickListener {
    final OrderConfirmActivity activity;

    OrderConfirmDialogListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int i) {
        // Equal amounts pass: with a minimum of 50, a factTotal of 50 proceeds, while 49.99 shows
        // the minimum-amount toast.
        if (activity.factTotal >= activity.app.getUserEntity().getLowOrder()) {
            activity.loadingDialog.show();
            String s = "订单提交中...";
            activity.loadingDialog.setMessage(s);
            // Submission starts with PromoteStockTask rather than with the order itself, and the
            // confirm dialog is closed only on this branch.
            activity.helper.execute(activity.new PromoteStockTask());
            dialog.dismiss();
        } else {
            ToastUtils.show(activity, (new StringBuilder()).append("订单总金额需大于").append(activity.app.getUserEntity().getLowOrder()).append("元").toString(), Toast.LENGTH_SHORT);
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }
    }
}
