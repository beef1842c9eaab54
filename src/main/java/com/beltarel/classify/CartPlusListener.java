/*
 * Handles the plus button of a promotion row in ClassifyFragment, the counterpart of
 * CartMinusListener. It raises the shown count by one with no upper bound, stores it in
 * selectionMap under the promotion id and saves a cart entry through ShopDao.
 */
package com.beltarel.classify;

import android.view.View;

import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.entity.shop.PrdPromote;

class CartPlusListener implements View.OnClickListener {
    private final ClassifyFragment.ChildHolder holder;
    final ClassifyFragment.ClassifyAdapter outer;

    private final PrdPromote promote;

    CartPlusListener(ClassifyFragment.ClassifyAdapter adapter, ClassifyFragment.ChildHolder holder,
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
        holder.shopCount.setText((count + 1) + "");
        // selectionMap keeps the new count so that getChildView can restore it when the recycled
        // row is bound again.
        outer.fragment.selectionMap.put(promote.getPrd_promote_id(), holder.shopCount
                .getText().toString().trim());
        // For text "0", the entry gets amount "1" and the save passes 1 - 0 = 1 as the change.
        // Non-numeric text throws before any state changes.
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
