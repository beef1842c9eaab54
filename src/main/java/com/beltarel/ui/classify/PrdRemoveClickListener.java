/*
 * Handles a tap that empties a cart item: it sets the item's purchase amount to "0", saves it, and
 * takes it out of the group at the stored position. The activity then recomputes its total and the
 * adapter redraws.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.ui.classify.ShoppingCartFreeOrderActivity.CartAdapter;
import com.beltarel.ui.classify.ShoppingCartFreeOrderActivity.ChildViewHolder;

class PrdRemoveClickListener implements View.OnClickListener {
    final CartAdapter adapter;
    private final ChildViewHolder viewHolder;
    private final PrdCart cart;
    /**
     * Index into adapter.cartGroups of the group that holds this item; it is fixed when the
     * listener is built, so it must still point at that group when the tap comes.
     */
    private final int position;

    PrdRemoveClickListener(CartAdapter adapter, ChildViewHolder viewHolder, PrdCart cart, int position) {
        super();
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.cart = cart;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int puramt = Integer.parseInt(viewHolder.cartCountTv.getText().toString().trim());
        viewHolder.cartCountTv.setText(new StringBuilder(String.valueOf(++puramt)).toString());
        cart.setPrd_puramt("0");
        // save the emptied item to the cart database
        new ShopDao(adapter.activity).saveCart(cart);
        // remove the item from the adapter's data
        adapter.cartGroups.get(position).getChildren().remove(cart);
        // The total is recomputed only after the item has left the group list, so the
        // recomputation runs on the list without it; the redraw comes last.
        adapter.activity.recalculateTotal();
        adapter.notifyDataSetChanged();
    }
}
