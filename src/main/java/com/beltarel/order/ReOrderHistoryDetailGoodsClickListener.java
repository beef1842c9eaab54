/*
 * Opens the goods list screen for the reorder detail activity, passing that activity's goods list
 * as a single serializable extra under "goodsmanifest".
 */
package com.beltarel.order;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

// 点击打开商品清单
class ReOrderHistoryDetailGoodsClickListener implements View.OnClickListener {
    
    final ReOrderHistoryDetailActivity activity;
    
    ReOrderHistoryDetailGoodsClickListener(ReOrderHistoryDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, OrderGoodsListActivity.class);
        // The list is read when the click happens, so it reflects the handler's most recent goods
        // load.
        intent.putExtra("goodsmanifest", (Serializable) activity.goodsList);
        activity.startActivity(intent);
    }
    
}
