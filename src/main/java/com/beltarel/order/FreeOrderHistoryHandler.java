package com.beltarel.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Applies the results of the order fetch. 258 means failure, and 257 means fetchedOrders is ready.
 */
class FreeOrderHistoryHandler extends Handler {
  final FreeOrderHistoryActivity activity;

  FreeOrderHistoryHandler(FreeOrderHistoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 258:
        // failed
        activity.showNetworkError();
        activity.orderListView.setVisibility(View.GONE);
        break;
      case 257:
        // succeed
        activity.orderListView.setVisibility(View.VISIBLE);
        activity.hideLoading();
        // The list is refilled in place rather than reassigned. The adapter must then be notified
        // so the ListView redraws.
        activity.orderList.clear();
        activity.orderList.addAll(activity.fetchedOrders);
        activity.orderAdapter.notifyDataSetChanged();
        break;
    }

  }
}
