/*
 * Applies the order list load result to the history activity: code 257 shows the list, replaces
 * histories with fetchedHistories and notifies the adapter, while code 258 shows the network error
 * and hides the list. Any other code is ignored.
 */
package com.beltarel.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

// 处理订单列表的加载结果
class OrderHistoryHandler extends Handler {
    
    final OrderHistoryActivity activity;
    
    OrderHistoryHandler(OrderHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 257: // 加载成功
                activity.expandableListView.setVisibility(View.VISIBLE);
                activity.hideLoading();
                // histories is refilled in place; the item click listeners index into this same
                // list by position.
                activity.histories.clear();
                activity.histories.addAll(activity.fetchedHistories);
                activity.adapter.notifyDataSetChanged();
                break;
            case 258: // 加载失败
                activity.showNetworkError();
                activity.expandableListView.setVisibility(View.GONE);
                break;
        }
    }
}
