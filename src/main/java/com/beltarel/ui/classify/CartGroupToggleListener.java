/*
 * Flips the open or closed state of one cart group when its header is clicked. The state is kept
 * in the activity's shared expandStates map, keyed by the group's patch_week_no. The adapter then
 * redraws so the group shows its new state.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.entity.shop.CartGroupType;

/**
 * 购物车展开集合点击事件
 */
class CartGroupToggleListener implements View.OnClickListener {
    final ShoppingCartActivity.CartGroupAdapter adapter;
    private final CartGroupType group;

    CartGroupToggleListener(ShoppingCartActivity.CartGroupAdapter adapter, CartGroupType group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // A key seen for the first time counts as closed, so the first click stores true and the
        // next one false.
        if (adapter.activity.expandStates.containsKey(group.getPatch_week_no())) {
            if (adapter.activity.expandStates.get(group.getPatch_week_no())) {
                adapter.activity.expandStates.put(group.getPatch_week_no(), false);
            } else {
                adapter.activity.expandStates.put(group.getPatch_week_no(), true);
            }
        } else {
            adapter.activity.expandStates.put(group.getPatch_week_no(), true);
        }

        adapter.notifyDataSetChanged();
    }
}
