/*
 * Toggles the checked flag of one row in the enclosing fragment's checkedMap, copies the new flag
 * onto the goods item, redraws the list and asks the add-goods activity to recompute its summary.
 * The position fixed at construction is the key into checkedMap.
 */
package com.beltarel.classify;

import android.view.View;

import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.RecomendAddGoodsMainActivity;

/**
 * Listener for checkbox click — toggles checked state and updates summary.
 */
class CheckBoxClickListener implements View.OnClickListener {
    private final int position;
    private final RecomOrderEntity.Order.Goods goods;
    final RecomGoodsFragment.RecomGoodsAdapter adapter;

    CheckBoxClickListener(RecomGoodsFragment.RecomGoodsAdapter adapter, int position,
                           RecomOrderEntity.Order.Goods goods) {
        this.adapter = adapter;
        this.position = position;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        // checkedMap must hold an entry for position, since the Boolean is unboxed here and a
        // missing key would throw a NullPointerException.
        boolean isChecked = adapter.outer.checkedMap.get(position);
        if (adapter.outer.checkedMap.get(position)) {
            adapter.outer.checkedMap.put(position, false);
        } else {
            adapter.outer.checkedMap.put(position, true);
        }
        adapter.notifyDataSetChanged();
        // The map is read again after the toggle, so the goods receives the new state: true
        // becomes false and false becomes true.
        goods.setChecked(adapter.outer.checkedMap.get(position));

        ((RecomendAddGoodsMainActivity) adapter.outer.getActivity()).updateSummary();
    }
}
