/*
 * Builds a goods manifest for the loaded order. It walks every goods item in every order group of
 * the activity's recomOrder and keeps the items whose buy quantity, cast to int, is not zero. For
 * each kept item it copies the name, price, unit and image into an OrderHistoryDetail, then opens
 * OrderGoodsListActivity with the list as the "goodsmanifest" extra.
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

class OrderGoodsListClickListener implements View.OnClickListener
{
    final OrderMessageHandler handler;

    OrderGoodsListClickListener(final OrderMessageHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(View v)
    {
        List<OrderHistoryDetail> data2 = new ArrayList<OrderHistoryDetail>();
        // recomOrder is read at click time, not when the listener is made, so the manifest always
        // reflects the order loaded at the moment of the tap.
        for (int i = 0; i < handler.activity.recomOrder.getOrder().size(); i++)
        {
            for (int j = 0; j < handler.activity.recomOrder.getOrder().get(i).getGoods().size(); j++)
            {
                RecomOrderEntity.Order.Goods goods = handler.activity.recomOrder.getOrder().get(i).getGoods().get(j);
                // The cast truncates: a quantity of 0.5 becomes 0 and the item is skipped, while
                // 2.7 is kept and recorded as 2.
                if ((int) goods.getBuyQty() != 0)
                {
                    OrderHistoryDetail orderHistoryDetail = new OrderHistoryDetail();
                    orderHistoryDetail.setGoodsName(goods.getName());
                    orderHistoryDetail.setDisPrice(goods.getPrePrice());
                    orderHistoryDetail.setPliGoodsSum((int) goods.getBuyQty());
                    orderHistoryDetail.setUnitName(goods.getPkgUnit());
                    orderHistoryDetail.setImg(goods.getImgURL());
                    data2.add(orderHistoryDetail);
                }
            }
        }
        Intent intent = new Intent(handler.activity, OrderGoodsListActivity.class);
        // ArrayList implements Serializable, so this cast is valid for the intent extra.
        intent.putExtra("goodsmanifest", (Serializable) data2);
        handler.activity.startActivity(intent);
    }
}
