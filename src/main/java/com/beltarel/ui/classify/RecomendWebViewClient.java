/*
 * Calls the activity's updatePriceHtml each time the WebView reports that a page has finished
 * loading, so price content is applied after the page exists.
 */
package com.beltarel.ui.classify;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页加载完成回调
 */
class RecomendWebViewClient extends WebViewClient {

	final RecomendTwoDaysGoodsMainActivity activity;

	RecomendWebViewClient(RecomendTwoDaysGoodsMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.updatePriceHtml();
	}
}
