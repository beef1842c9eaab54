/*
 * Opens the order detail screen for one free-order history entry when its row is tapped, copying
 * that entry's fields into intent extras under the keys the detail screen reads. The adapter is
 * held only to reach its activity, which both constructs the intent and starts the detail screen.
 */
package com.beltarel.order;

import android.content.Intent;
import android.view.View;

import com.beltarel.entity.shop.FreeOrderHistory;

// 点击打开订单详情
class FreeOrderDetailClickListener implements View.OnClickListener {
    
    final FreeOrderHistoryActivity.HistoryAdapter adapter;
    private final FreeOrderHistory history;
    
    FreeOrderDetailClickListener(FreeOrderHistoryActivity.HistoryAdapter adapter, FreeOrderHistory history) {
        this.adapter = adapter;
        this.history = history;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, OrderHistoryDetailActivity.class);
        intent.putExtra("orderNo", history.getPlIdRaw());// 订单编号
        intent.putExtra("orderStateTxt", history.getPlStatusTxt());// 配送状态
        intent.putExtra("orderState", history.getPlStatus());// 配送状态编号
        intent.putExtra("orderTime", history.getPlOrderDay());// 订单日期
        intent.putExtra("deliveryDate", history.getPlDeliveryDay());// 配送日期
        intent.putExtra("receiveName", history.getLtext());// 联系人
        // isRecom is true whenever the entry carries any non-null forecast id, whatever its value.
        intent.putExtra("isRecom", (history.getForecastId() != null));// 是否推荐订单
        intent.putExtra("orderTotal", history.getTotalPrice());// 订单总额
        intent.putExtra("orderDisTotal", history.getDisAmount());
        // weekDay is filled from the order day, turned into text by string concatenation, so the
        // detail screen receives it as a String extra.
        intent.putExtra("weekDay", history.getPlOrderDay() + "");
        // payType and isPaidOnline are likewise passed as strings rather than in their original
        // types.
        intent.putExtra("payType", history.getPayType() + "");// 支付方式
		intent.putExtra("isPaidOnline", history.getIsPaidOnline() + "");// 线上支付标志
		intent.putExtra("paidOnlineAmt", history.getPaidOnlineAmt());// 线上支付金额
        adapter.activity.startActivity(intent);
    }
    
}
