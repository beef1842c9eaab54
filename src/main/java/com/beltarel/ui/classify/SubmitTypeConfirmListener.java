/*
 * Dialog button handler that shows the loading dialog and builds the order JSON from the selected
 * coupons, with a code picked by submitType. It then runs an OrderRecomendTask on the activity's
 * helper and closes the dialog.
 */
package com.beltarel.ui.classify;

import android.content.DialogInterface;

/*
 *
 * Submits the order with the code matching the submit type
 * */

class SubmitTypeConfirmListener implements DialogInterface.OnClickListener {

    final RecomendOrderConfirmActivity activity;

    private final int submitType;

    SubmitTypeConfirmListener(RecomendOrderConfirmActivity activity, int type) {
        this.activity = activity;
        submitType = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadingDialog.show();
        activity.loadingDialog.setMessage("订单提交中...");
        String json;
        // submitType 1 uses SMW0, 2 uses SM14, and any other value falls back to SMW6.
        if (submitType == 1) {
            json = activity.buildOrderJson("SMW0", activity.selectedCoupons);
        } else if (submitType == 2) {
            json = activity.buildOrderJson("SM14", activity.selectedCoupons);
        } else {
            json = activity.buildOrderJson("SMW6", activity.selectedCoupons);
        }
        activity.helper.execute(activity.new OrderRecomendTask(json));

        dialog.dismiss();
    }
}
