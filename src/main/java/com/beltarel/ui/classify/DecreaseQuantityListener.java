/*
 * Handles the minus button of a cart row. It reads the count shown in countText, lowers it by one
 * or clamps it to the item's stock or purchase limit, copies the text into the PrdCart, saves it
 * through ShopDao and recomputes the activity total. The shown text is the only source of the
 * quantity, so it must hold an integer.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.R;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.widget.ToastUtil;

class DecreaseQuantityListener implements View.OnClickListener {
	final ShoppingCartFreeOrderActivity_old.CartAdapter adapter;
	private final ShoppingCartFreeOrderActivity_old.ChildViewHolder holder;
	private final PrdCart cartItem;

	DecreaseQuantityListener(ShoppingCartFreeOrderActivity_old.CartAdapter adapter, ShoppingCartFreeOrderActivity_old.ChildViewHolder holder,
			PrdCart cartItem) {
		this.adapter = adapter;
		this.holder = holder;
		this.cartItem = cartItem;
	}

	@Override
	public void onClick(View v) {
		int currentQty = Integer.parseInt(holder.countText.getText()
				.toString().trim());
		// A count of 0 or 1 stays unchanged, yet the item is still saved and the total recomputed
		// below.
		if (currentQty == 0 || currentQty == 1) {

		} else {
			// A restriction of 0 means no limit, so only stock can clamp. Example: stock 4 with 7
			// shown: 6 > 4, so the text becomes 4 and the stock toast shows.
			if (cartItem.getPrd_restriction() == 0) {
				if (currentQty - 1 > cartItem.getPrd_stock()) {
					holder.countText.setText(cartItem.getPrd_stock() + "");
					ToastUtil.show(adapter.activity, adapter.activity.getResources()
							.getString(R.string.stock_not_enough), 0);
				} else {
					holder.countText.setText(--currentQty + "");
				}
			} else {
				// The bound is the smaller of stock and restriction; when they are equal the
				// combined message is used.
				if (cartItem.getPrd_stock() > cartItem.getPrd_restriction()) {
					if (currentQty - 1 > cartItem.getPrd_restriction()) {
						holder.countText.setText(cartItem.getPrd_restriction() + "");
						ToastUtil.show(adapter.activity, adapter.activity.getResources()
								.getString(R.string.restriction_not_enough)
								+ cartItem.getPrd_restriction()
								+ cartItem.getPkgUnit(), 0);
					} else {
						holder.countText.setText(--currentQty + "");
					}
				} else if (cartItem.getPrd_stock() < cartItem
						.getPrd_restriction()) {
					if (currentQty - 1 > cartItem.getPrd_stock()) {
						holder.countText.setText(cartItem.getPrd_stock() + "");
						ToastUtil.show(adapter.activity, adapter.activity.getResources()
								.getString(R.string.stock_not_enough), 0);
					} else {
						holder.countText.setText(--currentQty + "");
					}
				} else {
					if (currentQty - 1 > cartItem.getPrd_stock()) {
						holder.countText.setText(cartItem.getPrd_stock() + "");
						ToastUtil.show(adapter.activity, adapter.activity.getResources()
								.getString(R.string.stock_and_restriction), 0);
					} else {
						holder.countText.setText(--currentQty + "");
					}
				}
			}
		}

		// Runs in every branch, so the saved quantity always matches the text, clamped or not.
		cartItem.setPrd_puramt(holder.countText.getText()
				.toString().trim());
		/***** 更新数据库 *****/
		ShopDao dao = new ShopDao(adapter.activity);
		dao.saveCart(cartItem);

		adapter.activity.updateTotalPrice();
	}
}
