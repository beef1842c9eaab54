/*
 * A WebViewClient for the promotion tip activity. onPageFinished is overridden with an empty body,
 * so nothing happens here when a page finishes loading.
 */
package com.beltarel.ui.classify;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PromotionTipWebViewClient extends WebViewClient {
    final RecomendPromotionTipActivity activity;

    PromotionTipWebViewClient(final RecomendPromotionTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }
}
