/*
 * Handles a tap on a row's plus button. It raises the row's shown count by one, up to the
 * promote's stock quantity, and mirrors the new count into the fragment's cartItems. Only an
 * increase is passed to ShopDao.saveCartWithStock. countText is read as the current count, so it
 * must hold an integer.
 */
package com.beltarel.classify;

import android.view.View;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.FreeOrderPromote;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.widget.ToastUtils;

class PlusClickListener implements View.OnClickListener {
    /**
     * Gives access to the fragment's cartItems, activity and resources.
     */
    final FreeOrderClassifyFragment.FreeOrderAdapter adapter;
    private final FreeOrderClassifyFragment.FreeOrderViewHolder holder;
    private final FreeOrderPromote promote;

    PlusClickListener(FreeOrderClassifyFragment.FreeOrderAdapter adapter,
                      FreeOrderClassifyFragment.FreeOrderViewHolder holder, FreeOrderPromote promote) {
        this.adapter = adapter;
        this.holder = holder;
        this.promote = promote;
    }

    @Override
    public void onClick(View v) {
        boolean note = false;
        int oldCount = Integer.parseInt(holder.countText.getText().toString()
                .trim());
        int count = Integer
                .parseInt(holder.countText.getText().toString().trim());
        // Going over stock shows a toast and sets the text to the stock. With stock 5, a count of
        // 5 stays "5" and a count of 7 drops to "5".
        if (count + 1 > promote.getStockQty()) {
            ToastUtils.show(adapter.fragment.getActivity(),
                    adapter.fragment.getResources().getString(R.string.stock_not_enough), Toast.LENGTH_SHORT);
            holder.countText
                      .setText(promote.getStockQty() + "");
        } else {
            holder.countText
                    .setText((count = count + 1) + "");
        }
        // Every matching cart row gets the new count. The built cart row is appended only when
        // none matched, so a capped tap can still add a row to the in-memory list.
        for (int i = 0; i < adapter.fragment.cartItems.size(); i++) {
            if (promote.getGoodsNo().equals(adapter.fragment.cartItems.get(i).getPrd_no())) {
                adapter.fragment.cartItems.get(i).setPrd_puramt(
                        holder.countText.getText().toString().trim()
                                + "");
                note = true;
            }
        }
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
        cart.setPrd_puramt(holder.countText
                .getText().toString()
                .trim());
        cart.setPrd_spec(promote.getGoodsSpec());
        cart.setPrd_url(promote.getBigImgUrl());
        cart.setIsChecked(1);
        if (!note) {
            adapter.fragment.cartItems.add(cart);
        }
        // Only an increase reaches the store. Count 2 with stock 5 saves a delta of 1, while a cap
        // from 7 down to 5 gives -2 and a tap at 5 gives 0, and neither of those is saved.
        if (Integer.parseInt(holder.countText
                .getText().toString().trim()) - oldCount > 0) {
            new ShopDao(adapter.fragment.getActivity()).saveCartWithStock(
                    cart,
                    Integer.parseInt(holder.countText
                            .getText().toString().trim())
                            - oldCount, promote.getStockQty());
        }
    }

}
