/*
 * Shows an about page by loading a remote HTML page into a WebView. onCreate sets the layout, then
 * initView sets up the action bar, configures the WebView and starts the load.
 */
package com.beltarel.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;

/**
 * desc: 设置->关于
 */
public class SettingAboutActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		initActionBar(1);
		
		backText.setText("");
		
		WebView wv = (WebView) findView(R.id.about_content_wv);
		
		WebSettings webSettings = wv.getSettings();
		// Zooming is allowed, with the WebView's built-in zoom controls available.
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setJavaScriptEnabled(true);
		
		// Wide viewport and overview mode together lay the page out at its own declared width,
		// then scale it down to fit the screen on first load.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		// The client, the key listener and the chrome client each receive this activity, and the
		// key listener also receives the WebView.
		wv.setWebViewClient(new AboutWebViewClient(this));
		wv.setOnKeyListener(new AboutWebKeyListener(this, wv));
        wv.setWebChromeClient(new AboutWebChromeClient(this));
		
		wv.loadUrl("http://203.0.113.20/3dscm/about.html");
		wv.requestFocus();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout has to be set first, because initView finds the WebView by id inside it.
		setContentView(R.layout.activity_about);
		initView();
	}

}
