/*
 * On each click, starts CashPrizeActivity from the given RecomendOrderConfirmActivity for a result
 * with request code 0, so any result comes back to that activity.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.view.View;

import com.beltarel.ui.CashPrizeActivity;

/*
 * Opens the cash prize screen
 * */

class CashPrizeClickListener implements View.OnClickListener {

    final RecomendOrderConfirmActivity activity;

    CashPrizeClickListener(RecomendOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,CashPrizeActivity.class);
        activity.startActivityForResult(intent, 0);
    }
}
