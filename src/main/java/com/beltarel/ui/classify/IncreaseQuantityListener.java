/*
 * Handles the plus button of a cart row. It raises the count in countText by one unless that would
 * pass the item's stock or purchase limit, in which case it clamps to that limit and shows a
 * toast. It then copies the text into the PrdCart, saves it through ShopDao and recomputes the
 * activity total.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.R;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.widget.ToastUtil;

class IncreaseQuantityListener implements View.OnClickListener {
	final ShoppingCartFreeOrderActivity_old.CartAdapter adapter;
	private final PrdCart cartItem;
	private final ShoppingCartFreeOrderActivity_old.ChildViewHolder holder;

	IncreaseQuantityListener(ShoppingCartFreeOrderActivity_old.CartAdapter adapter, ShoppingCartFreeOrderActivity_old.ChildViewHolder holder,
			PrdCart cartItem) {
		this.adapter = adapter;
		this.holder = holder;
		this.cartItem = cartItem;
	}

	@Override
	public void onClick(View v) {
		int currentQty = Integer.parseInt(holder.countText.getText().toString().trim());
		// With no restriction (0) only stock limits the count. Example: stock 5 with 5 shown: 6 >
		// 5, so the text stays 5 and the stock toast shows.
		if (cartItem.getPrd_restriction() == 0) {
			if (currentQty + 1 > cartItem.getPrd_stock()) {
				ToastUtil.show(adapter.activity, adapter.activity.getResources()
						.getString(R.string.stock_not_enough),
						0);
				holder.countText.setText(cartItem.getPrd_stock() + "");
			} else {
				holder.countText.setText(++currentQty + "");
			}
		} else {
			if (cartItem.getPrd_stock() > cartItem.getPrd_restriction()) {
				// Restriction is the tighter bound. Example: restriction 3, stock 10, 3 shown: 4 >
				// 3, so the text is set to 3 and the toast adds the limit and pkgUnit.
				if (currentQty + 1 > cartItem.getPrd_restriction()) {
					holder.countText.setText(cartItem.getPrd_restriction() + "");
					ToastUtil.show(adapter.activity, adapter.activity.getResources()
							.getString(R.string.restriction_not_enough)
							+ cartItem.getPrd_restriction()
							+ cartItem.getPkgUnit(), 0);					
				} else {
					holder.countText.setText(++currentQty + "");
				}
			} else if (cartItem.getPrd_stock() < cartItem.getPrd_restriction()) {
				if (currentQty + 1 > cartItem.getPrd_stock()) {
					holder.countText.setText(cartItem.getPrd_stock() + "");
					ToastUtil.show(adapter.activity, adapter.activity.getResources()
							.getString(R.string.stock_not_enough),
							0);
				} else {
					holder.countText.setText(++currentQty + "");
				}
			} else {
				// Stock equals restriction, so either bound gives the same limit and the combined
				// message is used.
				if (currentQty + 1 > cartItem.getPrd_stock()) {
					holder.countText.setText(cartItem.getPrd_stock() + "");
					ToastUtil.show(adapter.activity, adapter.activity.getResources()
							.getString(R.string.stock_and_restriction),
							0);
				} else {
					holder.countText.setText(++currentQty + "");
				}
			}
		}

		// Saved after every branch, so the database always holds the value now shown.
		cartItem.setPrd_puramt(holder.countText.getText().toString().trim());
		/***** 更新数据库 *****/
		ShopDao dao = new ShopDao(adapter.activity);
		dao.saveCart(cartItem);
		adapter.activity.updateTotalPrice();
	}

}
