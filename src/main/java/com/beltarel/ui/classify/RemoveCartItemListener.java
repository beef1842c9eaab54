/*
 * Handles the delete button of a cart row. It saves the item with quantity "0" through ShopDao,
 * removes that PrdCart from the group at position, then recomputes the total and refreshes the
 * list.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdCart;

class RemoveCartItemListener implements View.OnClickListener {
	final ShoppingCartFreeOrderActivity_old.CartAdapter adapter;
	private final PrdCart cartItem;
	private final int position;
	private final ShoppingCartFreeOrderActivity_old.ChildViewHolder holder;

	RemoveCartItemListener(ShoppingCartFreeOrderActivity_old.CartAdapter adapter, ShoppingCartFreeOrderActivity_old.ChildViewHolder holder,
			PrdCart cartItem, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.cartItem = cartItem;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		int returnQty = Integer.parseInt(holder.countText.getText()
				.toString().trim());

		holder.countText.setText(++returnQty + "");
		cartItem.setPrd_puramt("0");
		/***** 更新数据库 *****/
		ShopDao dao = new ShopDao(adapter.activity);
		dao.saveCart(cartItem);

		// position is a group index. remove(Object) drops the first child equal to cartItem;
		// nothing changes if there is none.
		adapter.groups.get(position).getChildren().remove(cartItem);

		adapter.activity.updateTotalPrice();

		adapter.notifyDataSetChanged();
	}
}
