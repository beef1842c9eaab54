/*
 * Turns the outcome of the background order-history fetch into screen changes on the owning
 * FreeOrderHistoryActivity; message codes other than the two handled are ignored.
 */
package com.beltarel.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Applies the results of the order fetch. 258 means failure, and 257 means fetchedHistories is ready.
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
        activity.listView.setVisibility(View.GONE);
        break;
      case 257:
        // succeed
        activity.listView.setVisibility(View.VISIBLE);
        activity.hideLoading();
        // Clearing first makes the copy a replacement, so a repeated success message never doubles
        // the rows.
        activity.histories.clear();
        activity.histories.addAll(activity.fetchedHistories);
        activity.adapter.notifyDataSetChanged();
        break;
    }

  }
}
