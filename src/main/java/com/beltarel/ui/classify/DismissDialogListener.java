/*
 * Dialog button handler that closes the dialog whose button was clicked and does nothing else,
 * leaving the order screen as it was.
 */
package com.beltarel.ui.classify;

import android.content.DialogInterface;

/*
 *
 * handle the cancellation of the event here
 * */

class DismissDialogListener implements DialogInterface.OnClickListener {

    final RecomendOrderConfirmActivity activity;

    DismissDialogListener(RecomendOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
