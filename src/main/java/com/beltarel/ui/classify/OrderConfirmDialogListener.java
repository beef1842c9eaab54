package com.beltarel.ui.classify;

import android.content.DialogInterface;

import com.beltarel.widget.ToastUtils;

class OrderConfirmDialogListener implements DialogInterface.OnClickListener {
    final OrderConfirmActivity activity;

    OrderConfirmDialogListener(OrderConfirmActivity orderconfirmactivity) {
        this.activity = orderconfirmactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.factTotal >= activity.app.getUserEntity().getLowOrder()) {
            activity.loadingDialog.show();
            String s = "订单提交中...";
            activity.loadingDialog.setMessage(s);
            activity.helper.execute(activity.new PromoteStockTask());
            dialoginterface.dismiss();
        } else {
            ToastUtils.show(activity, (new StringBuilder()).append("订单总金额需大于").append(activity.app.getUserEntity().getLowOrder()).append("元").toString(), 0);
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }
    }
}
