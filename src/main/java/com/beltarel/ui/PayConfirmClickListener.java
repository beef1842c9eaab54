/*
 * Confirms the pay-type selection: it copies the activity's current payType and deliveryType into
 * a result intent and finishes with RESULT_OK.
 */
package com.beltarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class PayConfirmClickListener
    implements android.view.View.OnClickListener
{

    final PayTypeSelectActivity activity;

    PayConfirmClickListener(PayTypeSelectActivity activity)
    {
        super();
        this.activity = activity;
    }
/**
 * 点击确认后 返回选择的结果
 *          paytype        支付方式
 *          deliverytype 配送方式
 */
    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent();
        // The caller must read the returned extras under the same key names.
        Bundle bundle = new Bundle();
        bundle.putInt("paytype", activity.payType);
        bundle.putInt("deliverytype", activity.deliveryType);
        intent.putExtras(bundle);
        // setResult has to run before finish, or the result does not reach the caller.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
