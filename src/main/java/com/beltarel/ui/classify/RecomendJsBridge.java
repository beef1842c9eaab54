/*
 * Receives values pushed from the page's JavaScript and stores them on the activity: a total, an
 * order flag, the minimum order amount and a notice text.
 */
package com.beltarel.ui.classify;

import android.webkit.JavascriptInterface;

/**
 * 商品JS交互事件
 */
class RecomendJsBridge extends WebJsBridge {

	final RecomendTwoDaysGoodsMainActivity activity;

	RecomendJsBridge(RecomendTwoDaysGoodsMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	@JavascriptInterface
	public void feedbackWeb(double total, boolean flag, double minOrderAmount, String str) {
		activity.otherTotal = total;
		activity.orderFlag = flag;
		activity.minOrderAmount = minOrderAmount;
		activity.noticeText = str;
	}
}
