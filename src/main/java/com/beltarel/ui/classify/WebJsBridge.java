/*
 * Exposes two methods that WebView JavaScript can call through @JavascriptInterface once an
 * instance is registered with addJavascriptInterface.
 */
package com.beltarel.ui.classify;

import android.webkit.JavascriptInterface;

public class WebJsBridge {

    @JavascriptInterface
    public void feedbackWeb(double applycredit, boolean state, double availablcreditlimit, String message) {

    }

    @JavascriptInterface
    public void fromScmRegister(String priceLevel, String userName) {

    }

}
