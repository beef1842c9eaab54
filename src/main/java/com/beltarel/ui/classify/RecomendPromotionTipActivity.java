/*
 * Shows a promotion web page in a window 90% of the screen in each dimension, with a back button
 * that closes it. onCreate sets the layout and then calls setupWebView. That method sizes the
 * window and enables JavaScript in the WebView. It also registers PromotionTipJsBridge and
 * PromotionTipWebViewClient, then loads the page.
 */
package com.beltarel.ui.classify;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;

@SuppressLint("JavascriptInterface")
public class RecomendPromotionTipActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView;

	@Override
	public void onSetup() {
		
	}
	
	protected void setupWebView() {
		findViewById(R.id.activity_recommend_promotions_back_btn).setOnClickListener(this);
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.9); //高度设置为屏幕的0.9
        p.width = (int) (d.getWidth() * 0.9); //宽度设置为屏幕的0.9  
        p.alpha = 1.0f;      //设置本身透明度  
        p.dimAmount = 0.7f;      //设置黑暗  
        getWindow().setAttributes(p);     //设置生效
		
		webView = (WebView) findView(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches the page from the network on every open instead of reusing a
		// stored copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Page scripts reach the bridge object under the global name "Android".
		webView.addJavascriptInterface(new PromotionTipJsBridge(this), "Android");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new PromotionTipWebViewClient(this));
		
		webView.loadUrl("http://www.mall.example:8889/mallService/page/promotion-view.html");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		// Only the back button is handled here; other ids do nothing beyond super.onClick.
		case R.id.activity_recommend_promotions_back_btn:
			finish();
			break;
		}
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
