/*
 * Collects the goods of the stored recommended order that have a non-zero buy quantity into
 * OrderHistoryDetail rows and opens OrderGoodsListActivity with that list under the extra
 * "goodsmanifest". The order is read from the handler's activity when the click happens, not when
 * the listener is created.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.view.View;

import com.beltarel.entity.shop.OrderHistoryDetail;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.order.OrderGoodsListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Click listener for viewing the order's goods list.
 * Packages the bought goods of the recommended order into OrderHistoryDetail
 * and opens OrderGoodsListActivity.
 */
class OrderGoodsClickListener implements View.OnClickListener {

    final RecomOrderMessageHandler handler;

    OrderGoodsClickListener(RecomOrderMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        List<OrderHistoryDetail> productList = new ArrayList<OrderHistoryDetail>();
        // Goods are walked group by group, so the list keeps the order's group and goods sequence.
        for (int i = 0; i < handler.activity.recomOrder.getOrder().size(); i++) {
            for (int j = 0; j < handler.activity.recomOrder.getOrder()
                    .get(i).getGoods().size(); j++) {
                RecomOrderEntity.Order.Goods orderGoods = handler.activity.recomOrder.getOrder()
                        .get(i).getGoods().get(j);
                // The filter and the stored count both use the int-cast quantity, so an item is
                // left out exactly when that cast gives 0.
                if ((int) orderGoods.getBuyQty() != 0) {
                    OrderHistoryDetail orderHistoryDetail = new OrderHistoryDetail();
                    orderHistoryDetail.setGoodsName(orderGoods.getName());
                    orderHistoryDetail.setDisPrice(orderGoods.getPrePrice());
                    orderHistoryDetail.setPliGoodsSum((int) orderGoods.getBuyQty());
                    orderHistoryDetail.setUnitName(orderGoods.getPkgUnit());
                    // Image path is imgUrl followed by the goods id and "_1.jpg"; for id 1024 it
                    // ends in "1024_1.jpg".
                    orderHistoryDetail.setImg(handler.activity.imgUrl + orderGoods.getId() + "_1.jpg");
                    productList.add(orderHistoryDetail);
                }
            }
        }
        Intent intent = new Intent(handler.activity, OrderGoodsListActivity.class);
        intent.putExtra("goodsmanifest", (Serializable) productList);
        handler.activity.startActivity(intent);
    }
}
