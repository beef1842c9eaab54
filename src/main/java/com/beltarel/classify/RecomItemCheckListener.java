/*
 * Toggles whether a goods row in RecomGoodsFragment2 is checked for the order. A click first asks
 * the activity whether checking would stay within the single-order price limit. It then unchecks,
 * possibly through a confirmation dialog once reducedCount is reached, or checks within stock,
 * raising a zero count to one. Each change is recorded in the fragment's dataObservers by goods
 * id. The checked flag is copied to every allGoods entry with the same id before the price text is
 * refreshed. The stock listeners call performClick on the row image to check or uncheck a row.
 */
package com.beltarel.classify;

import android.view.View;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.entity.DataObserver;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.RecomendTwoDaysGoodsMainActivity;
import com.beltarel.widget.ToastUtils;

class RecomItemCheckListener implements View.OnClickListener {
    final RecomGoodsFragment2.GoodsAdapter adapter;

    private final RecomOrderEntity.Order.Goods goods;

    private final RecomGoodsFragment2.GoodsViewHolder holder;

    /**
     * Adapter position, used as the key into the fragment's checkedStates.
     */
    private final int position;

	RecomItemCheckListener(RecomGoodsFragment2.GoodsAdapter adapter,
                           RecomGoodsFragment2.GoodsViewHolder holder, int position,
                           RecomOrderEntity.Order.Goods goods) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.goods = goods;
    }

    @Override
    public void onClick(View paramView) {
        int count = Integer.parseInt(holder.shopCountText.getText()
                .toString().trim());
        // The previous checked state decides the branch below and becomes the original status of a
        // new change record.
        boolean wasChecked = adapter.fragment.checkedStates.get(position);
        // amount that checking this item would add to the order
        double totalAmount = 0d;
        // Unchecking passes 0 to the limit check. Checking passes sale volume times unit price,
        // for example 3 × "2.5" = 7.5.
        if (wasChecked) {
            totalAmount = 0;
        } else {
            totalAmount = goods.getSaleVol()
                    * Double.parseDouble(goods.getPrePrice());
        }
        // Over the limit, the click shows the limit in a toast and returns before any state
        // changes.
        if (((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity())
                .isOverLimit(totalAmount)) {
            ToastUtils.show(
                    adapter.fragment.getActivity(),
                    "单次下单金额不能超过"
                            + ((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity())
                            .getPriceLimit() + "元",
                    Toast.LENGTH_SHORT);
            return;
        }
        if (wasChecked) {
            // A reducedCount of "-1", or editing already set, unchecks without counting. Any
            // other value is parsed as an int, and a non-numeric value throws.
            if (!"-1".equals(adapter.fragment.reducedCount)
                    && !((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity())
                    .editing) {
                // count the unchecked ones
                int selectedCount = 0;
                for (int i = 0; i < adapter.fragment.allGoods.size(); i++)
                    if (!adapter.fragment.allGoods.get(i).isChecked())
                        selectedCount++;
                // too many unchecked already: ask before unchecking another
                if (selectedCount >= Integer
                        .parseInt(adapter.fragment.reducedCount)) {
                    ((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity())
                            .editing = true;
                    // editing is set before the dialog, so later unchecks skip this count.
                    // The row stays checked here and the dialog decides.
                    adapter.fragment.showUncheckDialog(position);
                    return;
                }
                adapter.fragment.checkedStates.put(position, false);
            } else
                adapter.fragment.checkedStates.put(position, false);
        } else {
            // With no stock, the count text is set to 0 and the row stays unchecked, so the record
            // below stores unchecked for both the old and the new status.
            if (goods.getStockQty() == 0) {
                ToastUtils.show(
                        adapter.fragment.getActivity(),
                        adapter.fragment
                                .getResources()
                                .getString(
                                        R.string.stock_not_enough),
                        Toast.LENGTH_SHORT);
                holder.shopCountText.setText(goods
                        .getStockQty()
                        + "");
            } else {
                // When the count is over stock, the text and sale volume are clamped to stock and
                // the row is still checked.
                if (count > goods.getStockQty()) {
                    ToastUtils.show(
                            adapter.fragment.getActivity(),
                            adapter.fragment
                                    .getResources()
                                    .getString(
                                            R.string.stock_not_enough),
                            Toast.LENGTH_SHORT);
                    holder.shopCountText.setText(goods
                            .getStockQty()
                            + "");
                    // Clamping writes the stock amount to the bound goods and to every allGoods
                    // entry with the same id. For example, count 7 with stock 5 leaves 5
                    // everywhere and the row checked.
                    goods.setSaleVol(goods.getStockQty());
                    for (int i = 0; i < adapter.fragment.allGoods.size(); i++)
                        if (goods.getId().equals(
                                adapter.fragment.allGoods.get(i).getId()))
                            adapter.fragment.allGoods.get(i).setSaleVol(
                                    goods.getStockQty());
                    adapter.fragment.checkedStates.put(position, true);
                }
                // A row checked at a count of 0 is raised to 1 (text "0" becomes "1"), so this
                // path does not check a row with a zero count.
                if (count == 0) {
                    holder.shopCountText.setText((count + 1)
                            + "");
                    goods.setSaleVol(count + 1);
                    for (int i = 0; i < adapter.fragment.allGoods.size(); i++)
                        if (goods.getId().equals(
                                adapter.fragment.allGoods.get(i).getId()))
                            adapter.fragment.allGoods.get(i).setSaleVol(
                                    count + 1);
                    ((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity())
                            .updatePriceHtml();
                    // The first change for a goods id records 0 as the original count and 1 as the
                    // new count. An existing record that currently shows no change in count or
                    // status is removed; otherwise its new count is set to 1.
                    if (adapter.fragment.dataObservers.get(goods.getId()) == null) {
                        DataObserver dataObserver = new DataObserver();
                        dataObserver.setOrgValue(count);
                        dataObserver.setNewValue(count + 1);
                        adapter.fragment.dataObservers.put(goods.getId(),
                                dataObserver);
                    } else {
                        DataObserver dataObserver = adapter.fragment.dataObservers
                                .get(goods.getId());

                        if (dataObserver.getOrgValue() == dataObserver
                                .getNewValue()
                                && dataObserver.isNewStatus() == dataObserver
                                .isOrgSatus())
                            adapter.fragment.dataObservers.remove(goods
                                    .getId());
                        else {
                            dataObserver.setNewValue(count + 1);
                            adapter.fragment.dataObservers.put(goods.getId(),
                                    dataObserver);
                        }
                    }
                }
                // Reached for any row with stock, including the clamped and raised cases above.
                adapter.fragment.checkedStates.put(position, true);
            }
        }
        // detect changes
        // The first record for a goods id stores the previous state as the original status and
        // the current state as the new status.
        if (adapter.fragment.dataObservers.get(goods.getId()) == null) {
            DataObserver dataObserver = new DataObserver();
            dataObserver.setOrgSatus(wasChecked);
            dataObserver.setNewStatus(adapter.fragment.checkedStates
                    .get(position));
            adapter.fragment.dataObservers.put(goods.getId(), dataObserver);
        } else {
            DataObserver dataObserver = adapter.fragment.dataObservers.get(goods
                    .getId());

            // An existing record that shows no change yet is removed rather than updated.
            // Otherwise only its new status changes, and the original status from the first record
            // is kept.
            if (dataObserver.isOrgSatus() == dataObserver
                    .isNewStatus()
                    && dataObserver.getNewValue() == dataObserver
                    .getOrgValue())
                adapter.fragment.dataObservers.remove(goods.getId());
            else {
                dataObserver.setNewStatus(adapter.fragment.checkedStates
                        .get(position));
                adapter.fragment.dataObservers.put(goods.getId(), dataObserver);
            }
        }
        adapter.notifyDataSetChanged();
        // The checked flag goes to the bound goods and to every allGoods entry with the same id
        // before the price text is refreshed.
        goods.setChecked(adapter.fragment.checkedStates.get(position));
        for (int i = 0; i < adapter.fragment.allGoods.size(); i++)
            if (goods.getId().equals(adapter.fragment.allGoods.get(i).getId()))
                adapter.fragment.allGoods.get(i).setChecked(
                        adapter.fragment.checkedStates.get(position));
        ((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity())
                .updatePriceHtml();

    }
}
