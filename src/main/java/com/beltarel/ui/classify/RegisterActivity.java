/*
 * Shows the promotion web page in a normal activity window under an action bar titled with the
 * promotion string. It reuses the promotion tips layout. Unlike the tip dialog, it does not resize
 * the window. It wires RegisterJsBridge and RegisterWebViewClient into the WebView before loading
 * the page.
 */
package com.beltarel.ui.classify;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;

@SuppressLint("JavascriptInterface")
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	private WebView webView;

	@Override
	public void onSetup() {
		
	}
	
	protected void setupWebView() {
		initActionBar(1);
		titleText.setText(getResources().getString(R.string.promotion));
		
		webView = (WebView) findView(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// No caching, so every open fetches the page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Scripts in the page call this bridge through the global name "Android".
		webView.addJavascriptInterface(new RegisterJsBridge(this), "Android");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new RegisterWebViewClient(this));
		
		webView.loadUrl("http://www.mall.example:8889/mallService/page/promotion-view.html");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_promotions_tips);
		activity = this;
		setupWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
