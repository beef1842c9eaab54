/*
 * Handles a tap on a row's minus button. It lowers the row's shown count by one, mirrors the new
 * count into the fragment's cartItems and passes the change to ShopDao.saveCartWithStock. The
 * row's countText is the source of the current count, so it must hold an integer.
 */
package com.beltarel.classify;

import android.view.View;

import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.FreeOrderPromote;
import com.beltarel.entity.shop.PrdCart;

class MinusClickListener implements View.OnClickListener {
    /**
     * Gives access to the fragment's cartItems and activity.
     */
    final FreeOrderClassifyFragment.FreeOrderAdapter adapter;
    private final FreeOrderClassifyFragment.FreeOrderViewHolder holder;
    private final FreeOrderPromote promote;

    MinusClickListener(FreeOrderClassifyFragment.FreeOrderAdapter adapter,
                       FreeOrderClassifyFragment.FreeOrderViewHolder holder, FreeOrderPromote promote) {
        this.adapter = adapter;
        this.holder = holder;
        this.promote = promote;
    }

    @Override
    public void onClick(View v) {
        boolean note = false;

        // Parsed before the change so the delta for the store can be worked out: "3" becomes "2",
        // and the delta passed is 2 - 3 = -1.
        int oldCount = Integer.parseInt(holder.countText.getText().toString()
                .trim());
        int count = Integer
                .parseInt(holder.countText.getText().toString().trim());
        if (count > 0) {
            holder.countText
                    .setText((count = count - 1) + "");
            // Updates every cart row with this goods number, not only the first; note records
            // whether any of them matched.
            for (int i = 0; i < adapter.fragment.cartItems.size(); i++) {
                if (promote.getGoodsNo().equals(adapter.fragment.cartItems.get(i).getPrd_no())) {
                    adapter.fragment.cartItems.get(i).setPrd_puramt(
                            holder
                                    .countText
                                    .getText()
                                    .toString()
                                    .trim()
                                    + "");
                    note = true;
                }
            }
            // A full cart row is built from the promote on each tap. It is added to cartItems only
            // when no existing row matched, but it is always passed to the store.
            PrdCart cart = new PrdCart();
            cart.setPrd_no(promote.getGoodsNo());
            cart.setPrd_name(promote
                    .getGoodsName());
            cart.setPrd_price(promote.getPrice()
                    + "");
            cart.setPrd_dis_price(promote
                    .getDisPrice() + "");
            cart.setPrd_stock(promote.getStockQty());
            cart.setPrd_catem(promote.getCatNoM());
            cart.setValidityDay(promote.getValidityDay());
            cart.setValidityScope(promote.getValidityScope());
            cart.setPkgUnit(promote.getPkgUnit());
            cart.setPrd_catem(promote.getCatNoM());
            cart.setPrd_puramt(holder.countText
                    .getText().toString()
                    .trim());
            cart.setPrd_spec(promote.getGoodsSpec());
            cart.setPrd_url(promote.getBigImgUrl());
            cart.setIsChecked(1);
            if (!note) {
                adapter.fragment.cartItems.add(cart);
            }
            new ShopDao(adapter.fragment.getActivity()).saveCartWithStock(cart, Integer
                    .parseInt(holder.countText.getText()
                            .toString().trim())
                    - oldCount, promote.getStockQty());
        } else {
            // When the count is already 0 or below, the text is reset to "0" and neither cartItems
            // nor the store is touched.
            holder.countText.setText("0");
        }
    }

}
