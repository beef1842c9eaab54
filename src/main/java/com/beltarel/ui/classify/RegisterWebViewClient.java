/*
 * WebView client for RegisterActivity that keeps the activity reference but does nothing when a
 * page finishes loading.
 */
package com.beltarel.ui.classify;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 注册页网页回调
 */
class RegisterWebViewClient extends WebViewClient {

	final RegisterActivity activity;
	RegisterWebViewClient(RegisterActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {

	}

}
