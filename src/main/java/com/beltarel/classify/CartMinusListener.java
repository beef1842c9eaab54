/*
 * Handles the minus button of a promotion row in ClassifyFragment. It lowers the count shown in
 * the row, stores the new count in the fragment's selectionMap and saves a cart entry through
 * ShopDao with the change in quantity. The row's TextView is the only source of the current count,
 * so its text must parse as an int or the click throws before anything changes.
 */
package com.beltarel.classify;

import android.view.View;

import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.entity.shop.PrdPromote;

class CartMinusListener implements View.OnClickListener {
    private final ClassifyFragment.ChildHolder holder;
    final ClassifyFragment.ClassifyAdapter outer;

    private final PrdPromote promote;

    CartMinusListener(ClassifyFragment.ClassifyAdapter adapter, ClassifyFragment.ChildHolder holder,
                      PrdPromote promote) {
        this.outer = adapter;
        this.holder = holder;
        this.promote = promote;
    }

    @Override
    public void onClick(View paramView) {
        int oldCount = Integer.parseInt(holder.shopCount
                .getText().toString().trim());
        int count = Integer.parseInt(holder.shopCount
                .getText().toString().trim());
        // At zero or below, the text is reset to "0" and nothing is saved, so the cart is never
        // sent a change from an empty row.
        if (count <= 0) {
            holder.shopCount.setText("0");
        } else {
            holder.shopCount.setText((--count) + "");
            outer.fragment.selectionMap.put(promote.getPrd_promote_id(), holder.shopCount
                    .getText().toString().trim());
            // The cart entry copies the promotion's fields and takes the new count as text. For
            // text "3" it gets "2", and the save below passes 2 - 3 = -1 as the change.
            PrdCart cart = new PrdCart();
            cart.setPrd_no(promote.getPrd_no());
            cart.setPrd_name(promote.getPrd_name());
            cart.setPrd_price(promote.getPrd_price());
            cart.setPatch_week_no(promote.getPatch_week_no());
            cart.setPrd_puramt(holder.shopCount.getText().toString().trim());
            cart.setPrd_spec(promote.getPrd_spec());
            cart.setPrd_url(promote.getPrd_url());
            cart.setPatch_no(promote.getPatch_no());
            cart.setIsChecked(1);
            (new ShopDao(outer.fragment.getActivity())).saveCartWithWeek(cart, Integer.parseInt(holder.shopCount
                    .getText().toString().trim()) - oldCount);

        }
    }
}
