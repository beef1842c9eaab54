/*
 * Lowers a cart item's quantity by one, starting from the number shown in its text field and never
 * going below 1. It saves the new amount through ShopDao and refreshes the activity total.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdCart;

/**
 * 购物车子项-点击事件
 */
class CartQuantityMinusListener implements View.OnClickListener {
    final ShoppingCartActivity.CartGroupAdapter adapter;
    private final ShoppingCartActivity.CartItemHolder holder;
    private final PrdCart cart;

    CartQuantityMinusListener(ShoppingCartActivity.CartGroupAdapter adapter,
            ShoppingCartActivity.CartItemHolder holder, PrdCart cart) {
        this.adapter = adapter;
        this.holder = holder;
        this.cart = cart;
    }

    @Override
    public void onClick(View v) {
        // parseInt throws NumberFormatException if the field is empty or not a whole number.
        int cartQuantity = Integer.parseInt(holder.quantityEt.getText().toString().trim());
        // At 1 or less the field is reset to "1" and nothing is saved. For example, 3 becomes 2
        // and is stored, while 1 stays 1.
        if (cartQuantity <= 1) {
            holder.quantityEt.setText("1");
        } else {
            holder.quantityEt.setText(String.valueOf(--cartQuantity));
            cart.setPrd_puramt(holder.quantityEt.getText().toString().trim());
            new ShopDao(adapter.activity).saveWeekCart(cart);
        }

        adapter.activity.refreshTotal();
    }
}
