/*
 * Removes one product from a cart group. It stores a purchase amount of "0" for the item through
 * ShopDao, then takes it out of the children of the group at the given position. Finally it
 * recomputes the activity total and redraws the list.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.CartGroupType;
import com.beltarel.entity.shop.PrdCart;

/**
 * 移除购物车子项点击事件
 */
class CartItemRemoveListener implements View.OnClickListener {
    final ShoppingCartActivity.CartGroupAdapter adapter;
    private final ShoppingCartActivity.CartItemHolder holder;
    private final PrdCart cart;
    private final int position;

    CartItemRemoveListener(ShoppingCartActivity.CartGroupAdapter adapter,
            ShoppingCartActivity.CartItemHolder holder, PrdCart cart, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.cart = cart;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int cartQuantity = Integer.parseInt(holder.quantityEt.getText().toString().trim());

        holder.quantityEt.setText(String.valueOf(++cartQuantity));
        cart.setPrd_puramt("0");

        // The zero amount is saved before the item leaves the in-memory list. refreshTotal runs
        // after the removal, so the total no longer counts the item.
        new ShopDao(adapter.activity).saveWeekCart(cart);
        ((CartGroupType) adapter.groups.get(position)).getChildren().remove(cart);
        adapter.activity.refreshTotal();
        adapter.notifyDataSetChanged();
    }
}
