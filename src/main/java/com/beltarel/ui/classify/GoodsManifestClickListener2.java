/*
 * On click, opens RecomendGoodsManifestActivity with the activity's goodsList under the key
 * goodsmanifest; it is a plain start, not for a result, so nothing comes back to the order screen.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

/*
 * Opens the goods manifest screen with the order's goods
 * */

class GoodsManifestClickListener2 implements View.OnClickListener {

    final RecomendOrderConfirmActivity activity;

    GoodsManifestClickListener2(RecomendOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RecomendGoodsManifestActivity.class);
        intent.putExtra("goodsmanifest", (Serializable) activity.goodsList);
        activity.startActivity(intent);
    }
}
