/*
 * Opens the goods list screen for the order in the detail activity, handing over that activity's
 * goods list as one serializable extra under "goodsmanifest".
 */
package com.beltarel.order;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

// 点击打开商品清单
class OrderHistoryDetailGoodsClickListener implements View.OnClickListener {
    
    final OrderHistoryDetailActivity activity;
    
    OrderHistoryDetailGoodsClickListener(OrderHistoryDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, OrderGoodsListActivity.class);
        // The list is read at click time, so it holds whatever the detail handler last copied in;
        // the cast throws ClassCastException if the list's runtime class is not Serializable.
        intent.putExtra("goodsmanifest", (Serializable) activity.goodsList);
        activity.startActivity(intent);
    }
    
}
