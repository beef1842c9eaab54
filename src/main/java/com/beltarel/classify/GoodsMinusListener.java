/*
 * Handles the minus button of a RecomendGoodsFragment row. The count in saleCountText is lowered
 * by one and copied to the goods and to same-id entries of checkedGoods, and the change is logged
 * in observerMap against the count before the click. Reaching zero unchecks the row and a positive
 * result checks it, both by performClick on the goods image, whose listener getView attaches.
 * Afterwards the price display and the list are refreshed.
 */
package com.beltarel.classify;

import android.view.View;

import com.beltarel.entity.DataObserver;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;

/**
 * Listener for minus button — decrements sale quantity for the goods item.
 */
class GoodsMinusListener implements View.OnClickListener {
    private final RecomendGoodsFragment.ViewHolder holder;
    private final RecomOrderEntity.Order.Goods goods;
    private final int position;
    final RecomendGoodsFragment.GoodsAdapter adapter;

    GoodsMinusListener(RecomendGoodsFragment.GoodsAdapter adapter, RecomendGoodsFragment.ViewHolder holder,
                            RecomOrderEntity.Order.Goods goods, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.goods = goods;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int count = Integer.parseInt(holder.saleCountText.getText().toString().trim());
        if (count > 0) {
            holder.saleCountText.setText((count - 1) + "");
            goods.setSaleVol(count - 1);
            for (int i = 0; i < adapter.outer.checkedGoods.size(); i++) {
                if (goods.getId().equals(adapter.outer.checkedGoods.get(i).getId()))
                    adapter.outer.checkedGoods.get(i).setSaleVol(count - 1);
            }
            // The first change of a goods stores the count before this click as its original
            // value.
            if (adapter.outer.observerMap.get(goods.getId()) == null) {
                DataObserver observer = new DataObserver();
                observer.setOrgValue(count);
                observer.setNewValue(count - 1);
                adapter.outer.observerMap.put(goods.getId(), observer);
            } else {
                DataObserver observer = adapter.outer.observerMap.get(goods.getId());
                observer.setNewValue(count - 1);
                // The new value is already set here. The record is removed when value and status
                // are both back to their originals. Example: original 3, plus to 4, then minus
                // back to 3 with equal statuses removes the entry.
                if (observer.getOrgValue() != observer.getNewValue() || observer.isNewStatus() != observer.isOrgSatus()) {
                    observer.setNewValue(count - 1);
                    adapter.outer.observerMap.put(goods.getId(), observer);
                } else {
                    adapter.outer.observerMap.remove(goods.getId());
                }
            }

            // Example: count 1 drops to 0, so a checked row is unchecked. Count 4 drops to 3, so
            // an unchecked row is checked.
            if (count == 1) {
                if (adapter.outer.checkedMap.get(position))
                    holder.goodsImage.performClick();
            } else {
                if (!adapter.outer.checkedMap.get(position))
                    holder.goodsImage.performClick();
            }
        } else {
            // A count of 0 or below is clamped to 0 everywhere, and a checked row is unchecked.
            // observerMap is left untouched in this branch.
            holder.saleCountText.setText("0");
            goods.setSaleVol(0);
            for (int i = 0; i < adapter.outer.checkedGoods.size(); i++) {
                if (goods.getId().equals(adapter.outer.checkedGoods.get(i).getId()))
                    adapter.outer.checkedGoods.get(i).setSaleVol(0);
            }
            if (adapter.outer.checkedMap.get(position))
                holder.goodsImage.performClick();
        }

        ((RecomendOrderMainActivity) adapter.outer.getActivity()).updatePriceDisplay();

        adapter.notifyDataSetChanged();
    }
}
