/*
 * Handles the minus button of a goods row in RecomGoodsFragment2. It lowers the count by one,
 * copies the new sale volume to the bound goods and the matching allGoods entries, and records the
 * change in dataObservers. It then keeps the checked state in line with the count by calling
 * performClick on the row image. It ends by refreshing the price text and the adapter.
 */
package com.beltarel.classify;

import android.view.View;

import com.beltarel.entity.DataObserver;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.RecomendTwoDaysGoodsMainActivity;

class RecomStockMinusListener implements View.OnClickListener {
    final RecomGoodsFragment2.GoodsAdapter adapter;

    private final RecomOrderEntity.Order.Goods goods;

    private final RecomGoodsFragment2.GoodsViewHolder holder;

    private final int position;

    RecomStockMinusListener(RecomGoodsFragment2.GoodsAdapter adapter,
                            RecomGoodsFragment2.GoodsViewHolder holder, RecomOrderEntity.Order.Goods goods,
                            int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.goods = goods;
        this.position = position;
    }

    @Override
    public void onClick(View paramView) {
        int count = Integer.parseInt(holder.shopCountText
                .getText().toString().trim());
        if (count > 0) {
            if (!"-1".equals(adapter.fragment.reducedCount)) {
                boolean limitReached = ((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity()).editing;
            }
            holder.shopCountText.setText((count - 1) + "");
            goods.setSaleVol(count - 1);
            for (int i = 0; i < adapter.fragment.allGoods.size(); i++)
                if (goods.getId().equals(adapter.fragment.allGoods.get(i).getId()))
                    adapter.fragment.allGoods.get(i).setSaleVol(count - 1);
            // A first change stores the count before the click as the original; for example, 3
            // gives original 3 and new 2. A later change that brings the count back to the
            // original with an unchanged status removes the record.
            if (adapter.fragment.dataObservers.get(goods.getId()) == null) {
                DataObserver dataObserver = new DataObserver();
                dataObserver.setOrgValue(count);
                dataObserver.setNewValue(count - 1);
                adapter.fragment.dataObservers.put(goods.getId(), dataObserver);
            } else {
                DataObserver dataObserver = adapter.fragment.dataObservers
                        .get(goods.getId());
                dataObserver.setNewValue(count - 1);

                if (dataObserver.getOrgValue() == dataObserver
                        .getNewValue()
                        && dataObserver.isNewStatus() == dataObserver
                        .isOrgSatus())
                    adapter.fragment.dataObservers.remove(goods.getId());
                else {
                    dataObserver.setNewValue(count - 1);
                    adapter.fragment.dataObservers.put(goods.getId(),
                            dataObserver);
                }
            }
            // After the decrement the count is count - 1. Going from 1 to 0 unchecks a checked
            // row, while any count still above 0 checks an unchecked row through the image click.
            if (count == 1) {// then we need to uncheck
                if (adapter.fragment.checkedStates.get(position)) {
                    holder.goodsImage
                            .performClick();
                }
            } else {
                if (!adapter.fragment.checkedStates.get(position)) {
                    holder.goodsImage
                            .performClick();
                }
            }
        } else {
            // A count already at 0 or below is reset to 0 on the text, the goods and allGoods, and
            // a checked row is unchecked.
            holder.shopCountText.setText("0");
            goods.setSaleVol(0);
            for (int i = 0; i < adapter.fragment.allGoods.size(); i++)
                if (goods.getId().equals(adapter.fragment.allGoods.get(i).getId()))
                    adapter.fragment.allGoods.get(i).setSaleVol(0);
            if (adapter.fragment.checkedStates.get(position)) {
                holder.goodsImage.performClick();
            }
        }
        ((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity())
                .updatePriceHtml();
        adapter.notifyDataSetChanged();
    }
}
