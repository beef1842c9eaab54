/*
 * Handles the minus button of a cart row. It reads the count shown in the row's text view and
 * lowers it by one, unless the new value would still be above the item's cap. The cap is the
 * stock, or the smaller of stock and a nonzero restriction. Whatever the text then shows is
 * written into the cart item, saved through ShopDao, and the activity's total is recomputed.
 */
package com.beltarel.ui.classify;

import android.view.View;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.ui.classify.ShoppingCartFreeOrderActivity.CartAdapter;
import com.beltarel.ui.classify.ShoppingCartFreeOrderActivity.ChildViewHolder;
import com.beltarel.widget.ToastUtils;

class QtyMinusClickListener implements View.OnClickListener {
    final CartAdapter adapter;
    private final ChildViewHolder viewHolder;
    private final PrdCart cart;

    QtyMinusClickListener(CartAdapter adapter, ChildViewHolder viewHolder, PrdCart cart) {
        super();
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.cart = cart;
    }

    @Override
    public void onClick(View v) {
        int puramt = Integer.parseInt(viewHolder.cartCountTv.getText().toString().trim());
        // A count of 0 or 1 leaves the text as it is, so this button never takes the count below
        // 1; the save and total below still run.
        if (puramt == 0 || puramt == 1) {
        } else {
            // A restriction of 0 is treated as no limit, so only stock is compared.
            if (cart.getPrd_restriction() == 0) {
                // Example: count 8, stock 5 gives 7 > 5, so the text is clamped to 5 and a stock
                // toast shows instead of showing 7.
                if ((puramt - 1) > cart.getPrd_stock()) {
                    viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(cart.getPrd_stock())).toString());
                    ToastUtils.show(adapter.activity, adapter.activity.getResources().getString(R.string.stock_not_enough), Toast.LENGTH_SHORT);
                } else {
                    viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(--puramt)).toString());
                }
            } else {
                // With a restriction set, the lower of stock and restriction is the cap; when the
                // two are equal the last branch uses a combined message.
                if (cart.getPrd_stock() > cart.getPrd_restriction()) {
                    // Example: stock 10, restriction 3, count 6 gives 5 > 3, so the text becomes 3
                    // and the toast appends the restriction and the package unit.
                    if ((puramt - 1) > cart.getPrd_restriction()) {
                        viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(cart.getPrd_restriction())).toString());
                        ToastUtils.show(adapter.activity, adapter.activity.getResources().getString(R.string.restriction_not_enough)+cart.getPrd_restriction()+cart.getPkgUnit(), Toast.LENGTH_SHORT);
                    } else {
                        viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(--puramt)).toString());
                    }
                } else if (cart.getPrd_stock() < cart.getPrd_restriction()) {
                    if ((puramt - 1) > cart.getPrd_stock()) {
                        viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(cart.getPrd_stock())).toString());
                        ToastUtils.show(adapter.activity, adapter.activity.getResources().getString(R.string.stock_not_enough), Toast.LENGTH_SHORT);
                    } else {
                        viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(--puramt)).toString());
                    }
                } else {
                    if ((puramt - 1) > cart.getPrd_stock()) {
                        viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(cart.getPrd_stock())).toString());
                        ToastUtils.show(adapter.activity, adapter.activity.getResources().getString(R.string.stock_and_restriction), Toast.LENGTH_SHORT);
                    } else {
                        viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(--puramt)).toString());
                    }
                }

            }
        }
        // The text view, not the local counter, decides the saved amount, so a clamped value or an
        // untouched 0 or 1 is what gets stored.
        cart.setPrd_puramt(viewHolder.cartCountTv.getText().toString().trim());
        new ShopDao(adapter.activity).saveCart(cart);
        adapter.activity.recalculateTotal();
    }
}
