/*
 * Handles the close control of the pay-type selection screen: it finishes the activity without
 * setting a result here.
 */
package com.beltarel.ui;

import android.view.View;

class PayCloseClickListener
    implements android.view.View.OnClickListener
{

    final PayTypeSelectActivity activity;

    PayCloseClickListener(PayTypeSelectActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
