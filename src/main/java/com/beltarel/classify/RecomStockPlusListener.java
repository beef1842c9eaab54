/*
 * Handles the plus button of a goods row in RecomGoodsFragment2. It refuses to go past stock, then
 * raises the count while the count is below the goods' highest volume. It copies the sale volume
 * to the matching allGoods entries, records the change in dataObservers and checks an unchecked
 * row by calling performClick on the row image. Finally it asks the activity whether the order
 * stays within the single-order price limit, and either shows a toast or refreshes the price text
 * and the adapter.
 */
package com.beltarel.classify;

import android.view.View;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.entity.DataObserver;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.RecomendTwoDaysGoodsMainActivity;
import com.beltarel.widget.ToastUtils;

class RecomStockPlusListener implements View.OnClickListener {
    final RecomGoodsFragment2.GoodsAdapter adapter;

    private final RecomOrderEntity.Order.Goods goods;

    private final RecomGoodsFragment2.GoodsViewHolder holder;

    private final int position;

    RecomStockPlusListener(RecomGoodsFragment2.GoodsAdapter adapter,
                           RecomGoodsFragment2.GoodsViewHolder holder, RecomOrderEntity.Order.Goods goods,
                           int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.goods = goods;
        this.position = position;
    }

    @Override
    public void onClick(View paramView) {
        int count = Integer.parseInt(holder.shopCountText.getText()
                .toString().trim());

        // Over stock, only the text is clamped to the stock amount; for example, count 5 with
        // stock 5 shows 5 and a toast. Sale volume, records and prices are left as they are.
        if (count + 1 > goods.getStockQty()) {
            ToastUtils.show(adapter.fragment.getActivity(), adapter.fragment
                            .getResources().getString(R.string.stock_not_enough),
                    Toast.LENGTH_SHORT);
            holder.shopCountText.setText(goods.getStockQty() + "");
        } else {
            holder.shopCountText.setText((count + 1) + "");
            // can only increase the count while the purchase limit is not reached
            if (count < goods.getHighestVol()) {
                holder.shopCountText.setText((count + 1) + "");
                goods.setSaleVol(count + 1);
                for (int i = 0; i < adapter.fragment.allGoods.size(); i++)
                    if (goods.getId().equals(adapter.fragment.allGoods.get(i).getId()))
                        adapter.fragment.allGoods.get(i).setSaleVol(count + 1);
                ((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity())
                        .updatePriceHtml();
                // The first change for a goods id records the count before the click as the
                // original. An existing entry whose count and status then match the original is
                // removed.
                if (adapter.fragment.dataObservers.get(goods.getId()) == null) {
                    DataObserver dataObserver = new DataObserver();
                    dataObserver.setOrgValue(count);
                    dataObserver.setNewValue(count + 1);
                    adapter.fragment.dataObservers.put(goods.getId(), dataObserver);
                } else {
                    DataObserver dataObserver = adapter.fragment.dataObservers.get(goods
                            .getId());
                    dataObserver.setNewValue(count + 1);

                    if (dataObserver.getOrgValue() == dataObserver
                            .getNewValue()
                            && dataObserver.isNewStatus() == dataObserver
                            .isOrgSatus())
                        adapter.fragment.dataObservers.remove(goods.getId());
                    else {
                        dataObserver.setNewValue(count + 1);
                        adapter.fragment.dataObservers.put(goods.getId(), dataObserver);
                    }
                }
                // A row raised above 0 is checked through the image click, which runs whatever
                // click listener the image has.
                if (!adapter.fragment.checkedStates.get(position)) {

                    holder.goodsImage.performClick();
                }
            } else {
                // show a notification
                ToastUtils.show(adapter.fragment.getActivity(), "优惠活动期间,最多只能买"
                        + goods.getHighestVol() + "件哦!", Toast.LENGTH_SHORT);

            }

            // A checked row adds one unit price, for example "4.0" gives 4.0. An unchecked row
            // adds sale volume plus one times the price, for example volume 2 gives 3 × 4.0 =
            // 12.0.
            double totalAmount = 0d;
            if (adapter.fragment.checkedStates.get(position)) {
                totalAmount = Double.parseDouble(goods.getPrePrice());
            } else {
                totalAmount = (goods.getSaleVol() + 1)
                        * Double.parseDouble(goods.getPrePrice());
            }
            // warn when the order total would exceed the single-order limit
            if (((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity())
                    .isOverLimit(totalAmount)) {
                ToastUtils
                        .show(adapter.fragment
                                        .getActivity(),
                                "单次下单金额不能超过"
                                        + ((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity())
                                        .getPriceLimit() + "元",
                                Toast.LENGTH_SHORT);
            }
            else{
            ((RecomendTwoDaysGoodsMainActivity) adapter.fragment.getActivity())
                    .updatePriceHtml();
            // The adapter is refreshed only when the limit check passes; the over-limit branch
            // shows just the toast.
            adapter.notifyDataSetChanged();
            }
        }
    }
}
