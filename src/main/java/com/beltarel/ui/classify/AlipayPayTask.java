/*
 * Runs one Alipay payment for the given order string and posts the SDK's result string to the
 * activity's payHandler as message 1.
 */
package com.beltarel.ui.classify;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayTask implements Runnable
{
    private final String orderInfo;
    final PaySelActivity activity;

    AlipayPayTask(PaySelActivity paysel, String s)
    {
        this.activity = paysel;
        orderInfo = s;
    }

    public void run()
    {
        PayTask paytask = new PayTask(activity);
        // PayTask.pay blocks until the payment flow ends, so run belongs on a worker thread.
        String s = paytask.pay(orderInfo);
        Message message = new Message();
        message.what = 1;
        message.obj = s;
        activity.payHandler.sendMessage(message);
    }
}
