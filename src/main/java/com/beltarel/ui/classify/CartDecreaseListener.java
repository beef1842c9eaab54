/*
 * Handles a tap on a search-result row's minus button. It lowers the quantity shown in the row's
 * count text view by one and writes the new quantity into the matching entries of the activity's
 * shared cartItems list. If no entry matches, it adds a new PrdCart built from the promote record.
 * It then stores the change through ShopDao as the difference between the new and old count. The
 * count text view is the only source of the quantity, so it must hold an integer when tapped.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.FreeOrderPromote;
import com.beltarel.entity.shop.PrdCart;

class CartDecreaseListener implements View.OnClickListener {
	
	final ClassifySearchActivity.GoodsAdapter owner;
	private final ClassifySearchActivity.ViewHolder itemHolder;
	private final FreeOrderPromote promote;
	
	CartDecreaseListener(final ClassifySearchActivity.GoodsAdapter owner, final ClassifySearchActivity.ViewHolder itemHolder, final FreeOrderPromote promote) {
		this.owner = owner;
		this.itemHolder = itemHolder;
		this.promote = promote;
	}

	@Override
	public void onClick(View v) {
		int count = 0;
		// Incount keeps the quantity before the tap so the stored delta can be worked out after
		// the view changes; e.g. 3 becomes 2 and the delta is 2 - 3 = -1.
		int Incount = Integer.parseInt(itemHolder.shopCountTv
				.getText().toString().trim());
		count = Integer.parseInt(itemHolder.shopCountTv
				.getText().toString().trim());
		if (count > 0) {
			--count;
			itemHolder.shopCountTv.setText(count + "");
			boolean isBuy = false;
			// Every cart entry with the same goods number gets the new quantity, not just the
			// first match.
			for (int i = 0; i < owner.activity.cartItems.size(); i++) {
				if (promote.getGoodsNo().equals(
						owner.activity.cartItems.get(i).getPrd_no())) {
					owner.activity.cartItems.get(i).setPrd_puramt(
							itemHolder.shopCountTv.getText().toString().trim());
					isBuy = true;
				}
			}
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
			cart.setPrd_puramt(itemHolder.shopCountTv.getText().toString()
					.trim());
			cart.setPrd_spec(promote.getGoodsSpec());
			cart.setPrd_url(promote.getBigImgUrl());
			cart.setIsChecked(1);
			// Only when no entry matched is the freshly built cart appended, carrying the
			// decremented quantity.
			if (isBuy == false) {
				owner.activity.cartItems.add(cart);
			}
			ShopDao dao = new ShopDao(owner.activity);
			dao.saveCartWithStock(
					cart,
					Integer.parseInt(itemHolder.shopCountTv
							.getText().toString().trim())
							- Incount, promote.getStockQty());
		} else {
			// A count of zero or below is rewritten as 0 and nothing is saved.
			itemHolder.shopCountTv.setText("0");
		}
	}
}
