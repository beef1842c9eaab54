/*
 * Handles the plus button of a cart row. It reads the count shown in the row's text view and
 * raises it by one only while the result stays within the item's cap. The cap is the stock, or the
 * smaller of stock and a nonzero restriction; otherwise the text is set to the cap and a toast
 * explains which limit was hit. The shown count is then written into the cart item, saved through
 * ShopDao, and the activity's total is recomputed.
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

class QtyPlusClickListener implements View.OnClickListener {
    final CartAdapter adapter;
    private final ChildViewHolder viewHolder;
    private final PrdCart cart;

    QtyPlusClickListener(CartAdapter adapter, ChildViewHolder viewHolder, PrdCart cart) {
        super();
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.cart = cart;
    }

    @Override
    public void onClick(View v) {
        int puramt = Integer.parseInt(viewHolder.cartCountTv.getText().toString().trim());
        // A restriction of 0 is handled as no limit, leaving stock as the only bound.
        if (cart.getPrd_restriction() == 0) {
            // Example: stock 5, count 5 gives 6 > 5, so a stock toast shows and the text is set to
            // 5 rather than 6.
            if ((puramt + 1) > cart.getPrd_stock()) {

                ToastUtils.show(adapter.activity, adapter.activity.getResources().getString(R.string.stock_not_enough), Toast.LENGTH_SHORT);
                viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(cart.getPrd_stock())).toString());
            } else {
                viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(++puramt)).toString());
            }
        } else {
            // Stock above the restriction makes the restriction the cap; stock below it makes
            // stock the cap; equal values fall to the final branch with a combined message.
            if (cart.getPrd_stock() > cart.getPrd_restriction()) {
                // Example: stock 10, restriction 3, count 3 gives 4 > 3, so the text stays at 3
                // and the toast appends the restriction and the package unit.
                if ((puramt + 1) > cart.getPrd_restriction()) {
                    viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(cart.getPrd_restriction())).toString());
                    ToastUtils.show(adapter.activity, adapter.activity.getResources().getString(R.string.restriction_not_enough)+cart.getPrd_restriction()+cart.getPkgUnit(), Toast.LENGTH_SHORT);
                } else {
                    viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(++puramt)).toString());
                }
            } else if (cart.getPrd_stock() < cart.getPrd_restriction()) {
                if ((puramt + 1) > cart.getPrd_stock()) {
                    viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(cart.getPrd_stock())).toString());
                    ToastUtils.show(adapter.activity, adapter.activity.getResources().getString(R.string.stock_not_enough), Toast.LENGTH_SHORT);
                } else {
                    viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(++puramt)).toString());
                }
            } else {
                if ((puramt + 1) > cart.getPrd_stock()) {
                    viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(cart.getPrd_stock())).toString());
                    ToastUtils.show(adapter.activity, adapter.activity.getResources().getString(R.string.stock_and_restriction), Toast.LENGTH_SHORT);
                } else {
                    viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(++puramt)).toString());
                }
            }
        }
        // Whatever the text view now shows, raised or clamped, is written back as the purchase
        // amount before saving and totalling.
        cart.setPrd_puramt(viewHolder.cartCountTv.getText().toString().trim());
        new ShopDao(adapter.activity).saveCart(cart);
        adapter.activity.recalculateTotal();
    }
}
