/*
 * Lowers one row's quantity by one but never below 1. The current value is read from the row's
 * countText, not from the goods object. Each click then asks the add-goods activity to refresh its
 * summary, even when nothing changed.
 */
package com.beltarel.classify;

import android.view.View;

import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.RecomendAddGoodsMainActivity;

/**
 * Listener for decrease button — decrements sale quantity (min 1).
 */
class GoodsDecreaseListener implements View.OnClickListener {
    private final int position;
    private final RecomGoodsFragment.RecomGoodsViewHolder holder;
    private final RecomOrderEntity.Order.Goods goods;
    final RecomGoodsFragment.RecomGoodsAdapter adapter;

    GoodsDecreaseListener(RecomGoodsFragment.RecomGoodsAdapter adapter, RecomGoodsFragment.RecomGoodsViewHolder holder,
                           RecomOrderEntity.Order.Goods goods, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.goods = goods;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // parseInt throws if the text is not a plain integer. Example: text "3" becomes "2", and
        // both goods and the goodsList entry at position get 2. Text "1" changes nothing.
        int num = Integer.parseInt(holder.countText.getText().toString().trim());
        if (num > 1) {
            holder.countText.setText((num - 1) + "");
            goods.setSaleVol(num - 1);
            adapter.outer.goodsList.get(position).setSaleVol(num - 1);
        }
        ((RecomendAddGoodsMainActivity) adapter.outer.getActivity()).updateSummary();
    }
}
