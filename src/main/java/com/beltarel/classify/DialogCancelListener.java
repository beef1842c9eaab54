/*
 * Handles the return button of the uncheck dialog by doing nothing, which leaves the row's state
 * as it was.
 */
package com.beltarel.classify;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final RecomGoodsFragment2 fragment;

    DialogCancelListener(RecomGoodsFragment2 f) {
        this.fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
