/*
 * Raises one row's quantity by one while it is below the goods' highest volume. The new value goes
 * to the count text, the goods object and the matching goodsList entry. At the limit a toast shows
 * the highest volume instead, and every click ends with a summary refresh.
 */
package com.beltarel.classify;

import android.view.View;
import android.widget.Toast;

import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.RecomendAddGoodsMainActivity;
import com.beltarel.widget.ToastUtils;

/**
 * Listener for increase button — increments sale quantity up to highest vol limit.
 */
class GoodsIncreaseListener implements View.OnClickListener {
    private final int position;
    private final RecomGoodsFragment.RecomGoodsViewHolder holder;
    private final RecomOrderEntity.Order.Goods goods;
    final RecomGoodsFragment.RecomGoodsAdapter adapter;

    GoodsIncreaseListener(RecomGoodsFragment.RecomGoodsAdapter adapter, RecomGoodsFragment.RecomGoodsViewHolder holder,
                           RecomOrderEntity.Order.Goods goods, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.goods = goods;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int num = Integer.parseInt(holder.countText.getText().toString().trim());
        // Example: with highest volume 5, text "4" becomes 5, while text "5" only shows the toast.
        // A negative count passes this test but is skipped by the inner check, so nothing is
        // updated.
        if (num < goods.getHighestVol()) {
            if (num >= 0) {
                holder.countText.setText((num + 1) + "");
                goods.setSaleVol(num + 1);
                adapter.outer.goodsList.get(position).setSaleVol(num + 1);
            }
        } else {
            ToastUtils.show(adapter.outer.getActivity(), "优惠活动期间,最多只能买"
                    + goods.getHighestVol() + "件哦!",
                    Toast.LENGTH_SHORT);
        }
        ((RecomendAddGoodsMainActivity) adapter.outer.getActivity()).updateSummary();
    }
}
