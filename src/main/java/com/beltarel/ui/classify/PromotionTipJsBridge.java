/*
 * Ties WebJsBridge to a RecomendPromotionTipActivity and adds no methods of its own.
 */
package com.beltarel.ui.classify;

class PromotionTipJsBridge extends WebJsBridge {
	final RecomendPromotionTipActivity activity;

	PromotionTipJsBridge(final RecomendPromotionTipActivity activity) {
		this.activity = activity;
	}
}
