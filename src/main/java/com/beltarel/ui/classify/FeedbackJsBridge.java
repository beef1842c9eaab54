/*
 * Lets page JavaScript call feedbackWeb through @JavascriptInterface, which copies its four
 * arguments into the activity's extraFee, hasDiscount, minOrderAmount and pendingUrl fields and
 * then logs them.
 */
package com.beltarel.ui.classify;

import android.util.Log;
import android.webkit.JavascriptInterface;

class FeedbackJsBridge extends WebJsBridge {
	final RecomendOrderMainActivity activity;

	FeedbackJsBridge(final RecomendOrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	@JavascriptInterface
	public void feedbackWeb(double disCountAmt, boolean isDiscount, double leastAmt, String orderFrom) {
		// WebView calls JavascriptInterface methods on its own bridge thread, not the UI thread,
		// so these fields are written off the main thread.
		activity.extraFee = disCountAmt;
		activity.hasDiscount = isDiscount;
		activity.minOrderAmount = leastAmt;
		activity.pendingUrl = orderFrom;
		Log.d("2222", "disCountAmt = " + disCountAmt + "\r\n" + "isDiscount = " + isDiscount + "\r\n" + "orderFrom = "
				+ orderFrom + "\r\n" + "leastAmt = " + leastAmt);
	}
}
