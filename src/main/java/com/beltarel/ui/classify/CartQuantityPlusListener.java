/*
 * Raises a cart item's quantity by one from the number in its text field. It stores that text as
 * the item's purchase amount through ShopDao and then refreshes the activity total.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdCart;

/**
 * 购物车子项-点击事件
 */
class CartQuantityPlusListener implements View.OnClickListener {
    final ShoppingCartActivity.CartGroupAdapter adapter;
    private final ShoppingCartActivity.CartItemHolder holder;
    private final PrdCart cart;

    CartQuantityPlusListener(ShoppingCartActivity.CartGroupAdapter adapter,
            ShoppingCartActivity.CartItemHolder holder, PrdCart cart) {
        this.adapter = adapter;
        this.holder = holder;
        this.cart = cart;
    }

    @Override
    public void onClick(View v) {
        int cartQuantity = Integer.parseInt(holder.quantityEt.getText().toString().trim());

        // There is no upper limit here. For example, 5 becomes 6, and it is the field's text, not
        // the counter, that gets saved.
        holder.quantityEt.setText(String.valueOf(++cartQuantity));
        cart.setPrd_puramt(holder.quantityEt.getText().toString().trim());
        new ShopDao(adapter.activity).saveWeekCart(cart);
        adapter.activity.refreshTotal();
    }
}
