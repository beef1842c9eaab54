package com.beltarel.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AboutWebViewClient extends WebViewClient
{

    final SettingAboutActivity activity;

    AboutWebViewClient(SettingAboutActivity settingaboutactivity)
    {
        super();
        activity = settingaboutactivity;
    }
    /**
     * 在当前WebView中加载链接
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Returning true after loadUrl keeps every link in this WebView instead of handing it to
        // another app.
        webview.loadUrl(s);
        return true;
    }
}
