/*
 * Refreshes the activity's price display each time the WebView reports that a page has finished
 * loading, including every reload.
 */
package com.beltarel.ui.classify;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class OrderWebViewClient extends WebViewClient {
	final RecomendOrderMainActivity activity;

	OrderWebViewClient(final RecomendOrderMainActivity activity) {
		this.activity = activity;
	}

	// 页面加载完成
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.updatePriceDisplay();
	}
}
