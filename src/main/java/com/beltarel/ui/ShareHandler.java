/*
 * Handles messages for the share screen. Codes 0 and 1 show msg.obj as text in a toast with a
 * duration of 1000. Code 2 stores the received shop info and its id, then shows the popup for
 * hintView.
 */
package com.beltarel.ui;

import android.os.Handler;
import android.os.Message;

import com.beltarel.entity.EncryptionShopId;
import com.beltarel.widget.ToastUtils;

class ShareHandler extends Handler
{

    final OtherShareActivity activity;

    ShareHandler(OtherShareActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        String str = String.valueOf(message.obj);
        switch(message.what)
        {
        case 0: 
            ToastUtils.show(activity.context, str, 1000);
            return;

        case 2: 
            // For code 2, obj must be an EncryptionShopId, or this cast throws ClassCastException.
            activity.shopInfo = (EncryptionShopId)message.obj;
            activity.shopId = activity.shopInfo.getTencryptionId();
            activity.showPopup(activity.hintView);
            return;

        case 1: 
            ToastUtils.show(activity.context, str, 1000);
            return;
        }
    }
}
