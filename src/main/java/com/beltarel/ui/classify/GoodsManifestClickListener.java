/*
 * Opens GoodsManifestActivity with the activity's cartItems passed as the Serializable
 * "goodsmanifest" extra, so the list and its items must be serializable.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

class GoodsManifestClickListener implements View.OnClickListener {
	final OrderConfirmActivity activity;

	GoodsManifestClickListener(OrderConfirmActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity, GoodsManifestActivity.class);
		intent.putExtra("goodsmanifest", (Serializable) activity.cartItems);
		activity.startActivity(intent);
	}
}
