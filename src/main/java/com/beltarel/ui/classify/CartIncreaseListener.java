/*
 * Handles a tap on a row's plus button. It raises the count in the row's text view by one, capping
 * it at the promote's stock quantity and showing a toast when capped. It copies the resulting
 * quantity into every matching entry of the activity's cartItems list and appends a new PrdCart
 * from the promote when none matches. It writes to ShopDao only when the quantity actually grew.
 */
package com.beltarel.ui.classify;

import android.view.View;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.FreeOrderPromote;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.widget.ToastUtils;

class CartIncreaseListener implements View.OnClickListener {
	
	final ClassifySearchActivity.GoodsAdapter owner;
	private final ClassifySearchActivity.ViewHolder itemHolder;
	private final FreeOrderPromote promote;
	
	CartIncreaseListener(final ClassifySearchActivity.GoodsAdapter owner, final ClassifySearchActivity.ViewHolder itemHolder, final FreeOrderPromote promote) {
		this.owner = owner;
		this.itemHolder = itemHolder;
		this.promote = promote;
	}

	@Override
	public void onClick(View v) {
		int count = 0;
		// The starting quantity is kept so the stored delta can be computed after the text view
		// has changed.
		int Incount = Integer.parseInt(itemHolder.shopCountTv
				.getText().toString().trim());
		count = Integer.parseInt(itemHolder.shopCountTv
				.getText().toString().trim());
		++count;
		// Past stock the view is set to the stock value instead; e.g. with stock 5 and a count of
		// 5 the new 6 > 5, so the toast shows and the view stays at 5.
		if (count > promote.getStockQty()) {
			ToastUtils.show(owner.activity,
					owner.activity.getResources().getString(
							R.string.stock_not_enough), Toast.LENGTH_SHORT);
			itemHolder.shopCountTv.setText(promote.getStockQty() + "");
		} else {
			itemHolder.shopCountTv.setText(count + "");
		}
		/**
		 * Sync
		 */
		boolean isBuy = false;
		// Each cart entry sharing the goods number takes the displayed quantity, which may be the
		// capped value.
		for (int i = 0; i < owner.activity.cartItems.size(); i++) {
			if (promote.getGoodsNo().equals(
					owner.activity.cartItems.get(i).getPrd_no())) {

				owner.activity.cartItems.get(i).setPrd_puramt(
						itemHolder.shopCountTv.getText().toString()
								.trim());
				isBuy = true;
			}
		}
		/**
		 * Sync End
		 */
		final PrdCart cart = new PrdCart();
		cart.setPrd_no(promote.getGoodsNo());
		cart.setPrd_name(promote.getGoodsName());
		cart.setPrd_price(promote.getPrice() + "");
		cart.setPrd_dis_price(promote.getDisPrice() + "");
		cart.setPrd_stock(promote.getStockQty());
		cart.setPrd_catem(promote.getCatNoM());
		cart.setValidityDay(promote.getValidityDay());
		cart.setValidityScope(promote.getValidityScope());
		cart.setPkgUnit(promote.getPkgUnit());
		cart.setPrd_puramt(itemHolder.shopCountTv.getText()
				.toString().trim());
		cart.setPrd_spec(promote.getGoodsSpec());
		cart.setPrd_url(promote.getBigImgUrl());
		cart.setIsChecked(1);
		if (isBuy == false) {
			owner.activity.cartItems.add(cart);
		}
		// A zero delta, as when the cap left the count unchanged, skips the database write; e.g.
		// going from 4 with stock 5 gives a delta of 1, which is saved.
		if ((Integer.parseInt(itemHolder.shopCountTv
				.getText().toString().trim()) - Incount) > 0) {
			ShopDao dao = new ShopDao(owner.activity);
			dao.saveCartWithStock(
					cart,
					Integer.parseInt(itemHolder.shopCountTv
							.getText().toString().trim())
							- Incount, promote.getStockQty());
		}
	}
}
