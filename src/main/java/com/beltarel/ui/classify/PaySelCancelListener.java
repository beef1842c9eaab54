/*
 * Dialog button listener that finishes PaySelActivity whichever button it is attached to, ignoring
 * the index argument.
 */
package com.beltarel.ui.classify;

import android.content.DialogInterface;

class PaySelCancelListener implements DialogInterface.OnClickListener
{
    final PaySelActivity activity;

    PaySelCancelListener(PaySelActivity paysel)
    {
        this.activity = paysel;
    }

    public void onClick(DialogInterface dialog, int i)
    {
        activity.finish();
    }
}
