package com.beltarel.order;

import android.content.Intent;
import android.view.View;

// 点击打开订单详情
class OrderHistoryItemClickListener implements View.OnClickListener {
    
    final OrderHistoryActivity.OrderHistoryAdapter adapter;
    /**
     * Index into the activity's histories list.
     */
    private final int position;
    /**
     * Index into that order's items.
     */
    private final int itemPosition;
    
    OrderHistoryItemClickListener(OrderHistoryActivity.OrderHistoryAdapter adapter, int position, int itemPosition) {
        this.adapter = adapter;
        this.position = position;
        this.itemPosition = itemPosition;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, OrderHistoryDetailActivity.class);
        // Both indices are resolved at click time, so they must still match the lists then, or
        // get() throws IndexOutOfBoundsException.
        intent.putExtra("orderNo", adapter.activity.histories.get(position)
                .getPlIdRaw());// 订单编号
        // The item's status text goes under orderStateTxt, the key the detail reads.
        intent.putExtra("orderStateTxt",
                adapter.activity.histories.get(position).getItems()
                        .get(itemPosition).getPlStatusTxt());// 配送状态
        intent.putExtra("orderTime",
                adapter.activity.histories.get(position).getPlOrderDay());// 订单日期
        intent.putExtra("receiveName",
                adapter.activity.histories.get(position).getLtext());// 联系人
        // The subtotal is the child order's total; the weekday travels as a string.
        intent.putExtra("orderTotal",
                adapter.activity.histories.get(position).getItems()
                        .get(itemPosition).getSubtotal());// 小计
        intent.putExtra("weekDay", adapter.activity.histories.get(position)
                .getItems().get(itemPosition).getWeekday()
                + "");// 星期编号
        adapter.activity.startActivity(intent);
    }
}
