/*
 * Forwards the WebView's page-load progress to the owning about activity, multiplying each value
 * by 100 before calling setProgress.
 */
package com.beltarel.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AboutWebChromeClient extends WebChromeClient
{

    final SettingAboutActivity activity;

    AboutWebChromeClient(SettingAboutActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int i)
    {
        // For example, a reported progress of 45 becomes 4500.
        activity.setProgress(i * 100);
    }
}
