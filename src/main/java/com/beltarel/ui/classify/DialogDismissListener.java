/*
 * Dialog button listener that dismisses its dialog whichever button was pressed; it keeps a
 * reference to an OrderConfirmActivity.
 */
package com.beltarel.ui.classify;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final  OrderConfirmActivity activity ;
    DialogDismissListener(final OrderConfirmActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
