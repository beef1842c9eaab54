/*
 * Handles the buttons of the tips dialog that LoginHandler shows. Confirm opens the phone dialer
 * with a fixed number, and both buttons then dismiss the activity's tipsDialog.
 */
package com.beltarel.ui;

import android.content.Intent;
import android.net.Uri;

import com.beltarel.widget.TipsDialog;

class DialPhoneListener
    implements TipsDialog.OnButtonClickListener
{
    final LoginHandler handler;

    DialPhoneListener(LoginHandler handler)
    {
        super();
        this.handler = handler;
    }

    //拨打客服电话
    @Override
    public void onConfirm(int i)
    {
        // The DIAL action only fills in the dialer, so the user still places the call.
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:4000000000"));
        handler.activity.startActivity(intent);
        handler.activity.tipsDialog.dismiss();
    }

    @Override
    public void onCancel(int i)
    {
        handler.activity.tipsDialog.dismiss();
    }
}
