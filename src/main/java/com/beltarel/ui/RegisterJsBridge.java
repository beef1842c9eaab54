/*
 * Exposes fromScmRegister to the registration page's JavaScript. When called, it hands the account
 * name back to the caller with result code 7340033 and closes the screen, without using passwd.
 */
package com.beltarel.ui;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.beltarel.ui.classify.WebJsBridge;

class RegisterJsBridge extends WebJsBridge
{

    final OtherRegistActivity activity;

    RegisterJsBridge(OtherRegistActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    @JavascriptInterface
    public void fromScmRegister(String account, String passwd)
    {
        Intent intent = new Intent();
        intent.putExtra("userName", account);
        activity.setResult(7340033, intent);
        activity.finish();
    }
}
