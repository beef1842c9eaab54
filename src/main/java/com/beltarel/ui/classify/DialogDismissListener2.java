/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed; it takes no
 * other action.
 */
package com.beltarel.ui.classify;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final OrderConfirmActivity_old activity;

    DialogDismissListener2(OrderConfirmActivity_old orderconfirmactivity) {
        this.activity = orderconfirmactivity;
    }

    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
