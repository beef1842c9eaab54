package com.beltarel.ui;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

class AboutWebKeyListener
    implements android.view.View.OnKeyListener
{

    final SettingAboutActivity activity;
    private final WebView webView;

    AboutWebKeyListener(SettingAboutActivity activity, WebView webView)
    {
        super();
        this.activity = activity;
        this.webView = webView;
    }
/*
 *   如果有上一页面  按返回键
 *  返回前一个页面
 */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        // With no history this returns false, so Back closes the screen as usual.
        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
        {
            webView.goBack();
            return true;
        } else
        {
            return false;
        }
    }
}
