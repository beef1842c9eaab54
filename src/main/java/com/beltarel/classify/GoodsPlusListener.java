/*
 * Handles the plus button of a RecomendGoodsFragment row. A click raises the count by one unless
 * that would pass the stock, which clamps the text to stock and shows a toast, or the count has
 * reached the highest volume, which also shows a toast. A successful step syncs the goods, same-id
 * checkedGoods entries and observerMap, and checks the row. The click then tests a computed price
 * against the activity's order maximum and refreshes the price display and the list.
 */
package com.beltarel.classify;

import android.view.View;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.entity.DataObserver;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;
import com.beltarel.utils.LogUtils;
import com.beltarel.widget.ToastUtils;

/**
 * Listener for plus button — increments sale quantity for the goods item.
 */
class GoodsPlusListener implements View.OnClickListener {
    private final RecomendGoodsFragment.ViewHolder holder;
    private final RecomOrderEntity.Order.Goods goods;
    private final int position;
    final RecomendGoodsFragment.GoodsAdapter adapter;

    GoodsPlusListener(RecomendGoodsFragment.GoodsAdapter adapter, RecomendGoodsFragment.ViewHolder holder,
                           RecomOrderEntity.Order.Goods goods, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.goods = goods;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int count = Integer.parseInt(holder.saleCountText.getText().toString().trim());
        // Example: with stock 10 and count 10, 11 is above 10, so the toast shows and the text is
        // set to "10". The goods' saleVol is not changed in this branch.
        if (count + 1 > goods.getStockQty()) {
            ToastUtils.show(adapter.outer.getActivity(),
                    adapter.outer.getResources().getString(R.string.stock_not_enough),
                    Toast.LENGTH_SHORT);
            holder.saleCountText.setText(goods.getStockQty() + "");
        } else {
            // The text is raised before the highest-volume test. When that test fails the goods
            // keeps its old saleVol, and the notifyDataSetChanged below redraws the row from
            // saleVol.
            holder.saleCountText.setText((count + 1) + "");
            // The count before the click is compared with the limit. Example: with highest volume
            // 5, count 4 goes to 5 and count 5 only shows the toast.
            if (count < goods.getHighestVol()) {
                holder.saleCountText.setText((count + 1) + "");
                goods.setSaleVol(count + 1);
                for (int i = 0; i < adapter.outer.checkedGoods.size(); i++) {
                    if (goods.getId().equals(adapter.outer.checkedGoods.get(i).getId())) {
                        adapter.outer.checkedGoods.get(i).setSaleVol(count + 1);
                        LogUtils.logDebugUtil(adapter.outer.checkedGoods.get(i).getId());
                    }
                }
                ((RecomendOrderMainActivity) adapter.outer.getActivity()).updatePriceDisplay();
                // The first change records count as the original value. Later clicks update the
                // new value, and drop the entry if it then shows no difference from the original.
                if (adapter.outer.observerMap.get(goods.getId()) == null) {
                    DataObserver observer = new DataObserver();
                    observer.setOrgValue(count);
                    observer.setNewValue(count + 1);
                    adapter.outer.observerMap.put(goods.getId(), observer);
                } else {
                    DataObserver observer = adapter.outer.observerMap.get(goods.getId());
                    observer.setNewValue(count + 1);
                    if (observer.getOrgValue() != observer.getNewValue() || observer.isNewStatus() != observer.isOrgSatus()) {
                        observer.setNewValue(count + 1);
                        adapter.outer.observerMap.put(goods.getId(), observer);
                    } else {
                        adapter.outer.observerMap.remove(goods.getId());
                    }
                }
                // An unchecked row is checked by simulating a click on the goods image.
                if (!adapter.outer.checkedMap.get(position)) {
                    holder.goodsImage.performClick();
                }
            } else {
                ToastUtils.show(adapter.outer.getActivity(), "优惠活动期间,最多只能买"
                        + goods.getHighestVol() + "件哦!",
                        Toast.LENGTH_SHORT);
            }
            // When the row is checked the price of one unit is used. Otherwise it is (saleVol + 1)
            // times the unit price. Example: prePrice "2.5", unchecked and saleVol 3 gives 4 × 2.5
            // = 10.0. parseDouble throws on non-numeric text.
            double preSumPrice = (adapter.outer.checkedMap.get(position)) ? Double.parseDouble(goods.getPrePrice()) : (goods.getSaleVol() + 1) * Double.parseDouble(goods.getPrePrice());
            // The maximum-order check only shows a toast, and the increment above has already been
            // applied.
            if (((RecomendOrderMainActivity) adapter.outer.getActivity()).exceedsMaxOrder(preSumPrice))
                ToastUtils.show(adapter.outer.getActivity(), "单次下单金额不能超过" + ((RecomendOrderMainActivity) adapter.outer.getActivity()).getMaxOrderAmount() + "元",
                        Toast.LENGTH_SHORT);

            ((RecomendOrderMainActivity) adapter.outer.getActivity()).updatePriceDisplay();
            adapter.notifyDataSetChanged();
        }
    }
}
