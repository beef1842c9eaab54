/*
 * Toggles the checked state of one recommended row when clicked, under an order-amount limit, a
 * prompt threshold for unchecking, and stock limits. Checking first fixes the sale count (clamped
 * to stock, raised from zero to one), then sets the row checked; unchecking may instead hand off
 * to the fragment's confirm dialog. Each click that gets through ends by recording status in the
 * fragment's observer map keyed by goods id, copying the state onto the item and every same-id
 * entry in checkedGoods, refreshing the adapter and updating the activity's price.
 */
package com.beltarel.classify;

import android.view.View;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.entity.DataObserver;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;
import com.beltarel.widget.ToastUtils;

class GoodsCheckListener implements View.OnClickListener {
    final RecomendGoodsFragment.GoodsAdapter adapter;
    private final int position;
    private final RecomendGoodsFragment.ViewHolder holder;
    private final RecomOrderEntity.Order.Goods goods;

    GoodsCheckListener(RecomendGoodsFragment.GoodsAdapter a, RecomendGoodsFragment.ViewHolder h, int p, RecomOrderEntity.Order.Goods g) {
       this.adapter = a;
       this.holder = h;
       this.position = p;
       this.goods = g;
    }

    @Override
    public void onClick(View v) {
        // The row's count text must hold a whole number since parseInt is applied; this is the
        // count the user typed or stepped to.
        int quantity = Integer.parseInt(holder.saleCountText.getText().toString().trim());
        // Unboxed, so checkedMap needs an entry for this position; true means the click is an
        // uncheck.
        boolean orgState = adapter.fragment.checkedMap.get(position);
        double amount = 0;
        // Only checking adds money: e.g. sale volume 3 at pre-price "2.50" gives 7.5, while
        // unchecking tests with 0.
        if (!orgState) {
            amount = goods.getSaleVol() * Double.parseDouble(goods.getPrePrice());
        }

        if(((RecomendOrderMainActivity) (adapter.fragment.getActivity())).exceedsMaxOrder(amount)){
            ToastUtils.show(adapter.fragment.getActivity(), "单次下单金额不能超过" + ((RecomendOrderMainActivity) (adapter.fragment.getActivity())).getMaxOrderAmount() + "元", Toast.LENGTH_SHORT);
            // Only checking is refused, so an item can still be unchecked to come under the limit.
            if (!orgState) {
                return;
            }
        }

        if (orgState) {
            // A reduceTip of "-1" turns the prompt off, and once editing is true later unchecks
            // skip it too.
            if (!("-1".equals(adapter.fragment. reduceTip))&& !((RecomendOrderMainActivity)adapter.fragment.getActivity()).editing) {
                // count covers rows already unchecked, before this one; e.g. reduceTip "2" with
                // two such rows opens the dialog, which then owns the uncheck, so this click
                // changes no row state.
                int count = 0;
                //计算有多少个推荐单品没有被选中了
                for (int i = 0; i < adapter.fragment.checkedGoods.size(); i++) {
                    if(!adapter.fragment.checkedGoods.get(i).isChecked()){
                        count++;
                    }
                }
                 if(count >= Integer.parseInt(adapter.fragment. reduceTip)){
                     ((RecomendOrderMainActivity)adapter.fragment.getActivity()).editing = true;
                     adapter.fragment.showUncheckDialog(position);
                     return;
                 }
            }
            adapter.fragment.checkedMap.put(position, false);
        } else {
            // 判断是否超过库存
            if (goods.getStockQty() == 0) {
                ToastUtils.show(adapter.fragment.getActivity(), adapter.fragment.getResources().getString(R.string.stock_not_enough), Toast.LENGTH_SHORT);
                holder.saleCountText.setText(goods.getStockQty() + "");
            } else {
                // Asking for more than the stock clamps the count to the stock and marks the row
                // checked, on the item and on every copy sharing its id, before the observer,
                // item and price updates.
                if (quantity > goods.getStockQty()) {
                    ToastUtils.show(adapter.fragment.getActivity(), adapter.fragment.getResources().getString(R.string.stock_not_enough), Toast.LENGTH_SHORT);
                    holder.saleCountText.setText(goods.getStockQty() + "");
                    adapter.fragment.checkedMap.put(position, true);
                    goods.setSaleVol(goods.getStockQty());
                    for (int i = 0; i < adapter.fragment.checkedGoods.size(); i++) {
                        if (goods.getId().equals(adapter.fragment.checkedGoods.get(i).getId())) {
                            adapter.fragment.checkedGoods.get(i).setSaleVol(goods.getStockQty());
                        }
                    }
                }
                // quantity is still the parsed text, so a zero count is raised to one on the item
                // and its same-id copies, and the value change 0 to 1 is recorded in the observer
                // map.
                if (quantity == 0) {
                    holder.saleCountText.setText((quantity + 1) + "");
                    goods.setSaleVol(quantity + 1);
                    for (int i = 0; i < adapter.fragment.checkedGoods.size(); i++) {
                        if (goods.getId().equals(adapter.fragment.checkedGoods.get(i).getId())) {
                            adapter.fragment.checkedGoods.get(i).setSaleVol(quantity + 1);
                        }
                    }
                    // 更新price
                    ((RecomendOrderMainActivity)adapter.fragment.getActivity()).updatePriceDisplay();

                    //数据监听
                    DataObserver observer = null;
                    if (adapter.fragment.observerMap.get(goods.getId()) == null) {
                        observer = new DataObserver();
                        observer.setOrgValue(quantity);
                        observer.setNewValue(quantity + 1);
                        adapter.fragment.observerMap.put(goods.getId(), observer);
                    } else {
                        observer = adapter.fragment.observerMap.get(goods.getId());
                        // Same rule as the status record: an entry still showing a change takes
                        // the new value, one showing none is removed.
                        if (observer.getOrgValue() != observer.getNewValue() || observer.isNewStatus() != observer.isOrgSatus()) {
                            observer.setNewValue(quantity + 1);
                            adapter.fragment.observerMap.put(goods.getId(), observer);
                        } else{
                            adapter.fragment.observerMap.remove(goods.getId());
                        }

                    }
                }
                adapter.fragment.checkedMap.put(position, true);
            }
        }

        DataObserver ob = null;
        // A new entry records the state before this click as original and the current state as new.
        if (adapter.fragment.observerMap.get(goods.getId()) == null) {
            ob = new DataObserver();
            ob.setOrgSatus(orgState);
            ob.setNewStatus((adapter.fragment.checkedMap.get(position)));
            adapter.fragment.observerMap.put(goods.getId(), ob);
        } else {
            ob = adapter.fragment.observerMap.get(goods.getId());
            // When the zero-count step above has just made the entry, the status is recorded here
            // rather than in the new-entry branch.
            if (ob.isOrgSatus() != ob.isNewStatus() || ob.getNewValue() != ob.getOrgValue()) {
                ob.setNewStatus((adapter.fragment.checkedMap.get(position)));
                adapter.fragment.observerMap.put(goods.getId(), ob);
            }else{
                adapter.fragment.observerMap.remove(goods.getId());
            }
        }

       //通知
        adapter.notifyDataSetChanged();

        // 更新recomGoods
        goods.setChecked(adapter.fragment.checkedMap.get(position));

        // Rows are matched by goods id, so every copy of the same product in checkedGoods gets the
        // state, not just this position.
        for (int i = 0; i < adapter.fragment.checkedGoods.size(); i++) {
            if (goods.getId().equals(adapter.fragment.checkedGoods.get(i).getId())) {
                adapter.fragment.checkedGoods.get(i).setChecked((adapter.fragment.checkedMap.get(position)));
            }
        }

        // 更新price
        ((RecomendOrderMainActivity)adapter.fragment.getActivity()).updatePriceDisplay();
    }
}
