/*
 * Keeps links that the about page follows inside the same WebView by loading each requested URL
 * into the view that raised it.
 */
package com.beltarel.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AboutWebViewClient extends WebViewClient
{

    final SettingAboutActivity activity;

    AboutWebViewClient(SettingAboutActivity activity)
    {
        super();
        this.activity = activity;
    }
    /**
     * 在当前WebView中加载链接
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String s)
    {
        view.loadUrl(s);
        // Returning true tells WebView that the host has handled the URL itself.
        return true;
    }
}
