/*
 * Shows the registration form as a web page inside a WebView instead of native fields. The page
 * gets JavaScript, DOM storage and zoom, is always fetched without the cache, and can call back
 * into the app through a RegisterJsBridge. The back key steps back through the page history before
 * it leaves the activity.
 */
package com.beltarel.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;

/**
 * @description 注册界面
 * 
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class OtherRegistActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{
	private WebView webView;

	protected void initViews() {
    	webView =(WebView) findView(R.id.webview);    	
    	
				 webView.getSettings().setJavaScriptEnabled(true);
				 // LOAD_NO_CACHE makes the page load from the network every time.
				 webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				 webView.getSettings().setDefaultTextEncodingName("UTF-8");
				 webView.getSettings().setSupportZoom(true);
				 webView.getSettings().setDomStorageEnabled(true);
				 webView.requestFocus();
				 webView.getSettings().setUseWideViewPort(true);
				 webView.getSettings().setLoadWithOverviewMode(true);
				 webView.getSettings().setSupportZoom(true);
				 webView.getSettings().setBuiltInZoomControls(true);
				 webView.setWebChromeClient(new WebChromeClient());
				 // The bridge object is exposed to page scripts under the name "Android".
				 webView.addJavascriptInterface(new RegisterJsBridge(this), "Android");

				 webView.setHorizontalScrollBarEnabled(false);//水平不显示        
				 webView.setVerticalScrollBarEnabled(false); //垂直不显示
		        webView.setWebChromeClient(new WebChromeClient());
		        //WebView加载web资源
		        webView.loadUrl("http://shop.example:8889/mallService/wxmall/index.html#Register?page=register");

	}

	@Override
	protected void onCreate(Bundle bundle) {
		
		super.onCreate(bundle);
		// The layout is inflated into the inherited loadingView field and then used as the content
		// view.
		loadingView = layoutInflater.inflate(R.layout.activity_regist, null);
		setContentView(loadingView);				
		// 设置软键盘模式：默认隐藏，弹出时平移布局		
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| LayoutParams.SOFT_INPUT_ADJUST_PAN);		
		initViews();
	}

   @Override
   //返回键时网页可后退则后退
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       
       // Back goes back a page while the WebView has history, and only then falls through to the
       // default handling that closes the activity.
       if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
           webView.goBack();               
           return true;
       }        
       return super.onKeyDown(keyCode, event);
   }
	
    
}
