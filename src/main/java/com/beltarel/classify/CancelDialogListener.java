package com.beltarel.classify;

import android.content.DialogInterface;

/**
 * Listener for confirmation dialog "返回" button — cancels the dialog.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final RecomendGoodsFragment fragment;

    CancelDialogListener(RecomendGoodsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Empty handler: the dialog closes on either button, so returning changes nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
