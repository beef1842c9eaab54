/*
 * Applies the outcomes of cart loading, stock refresh and pre-submit checks to the older
 * free-order cart screen, choosing the work by msg.what. A cart load copies fetchedGroups into
 * cartGroups and switches between the item list and the empty-cart layout. A stock refresh copies
 * checkedPromoteStocks onto the first group's items by matching goods id to product number, then
 * recomputes totals and saves the stocks locally. The pre-submit path also checks every line
 * against stock and purchase limit before opening order confirmation. Because it changes views,
 * messages must arrive on the UI thread.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.beltarel.R;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.widget.ToastUtil;

import java.io.Serializable;

class CartMessageHandler2 extends Handler {
	/**
	 * Owning activity; the cases read and change its package-visible fields directly.
	 */
	final ShoppingCartFreeOrderActivity_old activity;

	CartMessageHandler2(ShoppingCartFreeOrderActivity_old activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 65537:
			/***** 查询购物车成功 *****/
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			// Refilling the list in place, not reassigning it, lets every holder of the cartGroups
			// reference see the new items.
			activity.cartGroups.clear();
			activity.cartGroups.addAll(activity.fetchedGroups);
			
			if (activity.cartGroups.size() != 0) {
                activity.emptyCartLayout.setVisibility(View.GONE);
                activity.expandableListView.setVisibility(View.VISIBLE);
                activity.priceTotalLayout.setVisibility(View.VISIBLE);
                // The total is recomputed before the adapter refresh, so the price bar and the
                // list change together.
                activity.updateTotalPrice();
                activity.adapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged so getGroupCount reflects the new data; every
                // group is expanded and its items show without a tap.
                for (int i = 0; i < activity.adapter.getGroupCount(); i++) {
                    activity.expandableListView.expandGroup(i);
                }
                activity.cartContentLayout.setVisibility(View.VISIBLE);
                activity.helper.execute(activity.new CartCallback());
            } else {
                // Empty result: hide the list and price bar and show the empty-cart layout in
                // their place.
                activity.expandableListView.setVisibility(View.GONE);
                activity.priceTotalLayout.setVisibility(View.GONE);
                activity.cartContentLayout.setVisibility(View.VISIBLE);
                activity.emptyCartLayout.setVisibility(View.VISIBLE);
            }
			break;
		case 65538:
			/***** 查询购物车失败 *****/
			activity.expandableListView.setVisibility(View.GONE);
			activity.priceTotalLayout.setVisibility(View.GONE);
			activity.showNetworkError();
			break;
		case 65539:
			/***** 更新商品状态成功 *****/
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			// promoteStocks becomes a copy of checkedPromoteStocks, which the activity must fill
			// before posting this code.
			activity.promoteStocks.clear();
			activity.promoteStocks.addAll(activity.checkedPromoteStocks);
			// Only the first group's items are matched, stock by item. If two stocks share a goods
			// id, the later one wins. Example: goodsId "A" with stockQty "12" sets the item whose
			// prd_no is "A" to stock 12. A non-numeric stockQty throws NumberFormatException.
			for (int i = 0; i < activity.promoteStocks.size(); i++) {
				for (int j = 0; j < activity.cartGroups
						.get(0).getChildrenCount(); j++) {
					if (activity.promoteStocks.get(i).getGoodsId()
							.equals(activity.cartGroups.get(0).getChildren()
									.get(j).getPrd_no())) {
						activity.cartGroups.get(0).getChildren().get(j)
								.setPrd_stock(Integer.parseInt(activity.promoteStocks
										.get(i).getStockQty()));
						activity.cartGroups.get(0).getChildren().get(j)
								.setPrd_restriction(activity.promoteStocks
										.get(i).getRestriction());
						activity.cartGroups.get(0).getChildren().get(j)
								.setPrd_name(activity.promoteStocks.get(i)
										.getGoodsName());
						activity.cartGroups.get(0).getChildren().get(j)
								.setPrd_spec(activity.promoteStocks.get(i)
										.getSpec());
						activity.cartGroups.get(0).getChildren().get(j)
								.setPrd_price(activity.promoteStocks.get(i)
										.getPrice() + "");
						activity.cartGroups
								.get(0)
								.getChildren()
								.get(j)
								.setPrd_dis_price(
										activity.promoteStocks.get(i)
												.getDisPrice() + "");
						activity.cartGroups.get(0).getChildren().get(j)
								.setPkgUnit(activity.promoteStocks.get(i).getPkgUnit());
					}
				}
			}
			// Totals are recomputed after prices were overwritten, so the refreshed list shows the
			// new sums.
			activity.updateTotalPrice();
			activity.adapter.notifyDataSetChanged();

			/***** 更新本地数据库的状态 *****/
			if (activity.promoteStocks.size() > 0) {
				new ShopDao(activity).updateStocks(activity.promoteStocks);
			}
			break;
		case 65540:
			/***** 更新商品状态失败 *****/
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			ToastUtil.show(activity, "请检查网络连接", 0);
			break;
		case 65541:
			/***** 提交订单之前先更新一下商品状态成功 *****/
			activity.promoteStocks.clear();
			activity.promoteStocks.addAll(activity.checkedPromoteStocks);
			for (int i = 0; i < activity.promoteStocks.size(); i++) {
				for (int j = 0; j < activity.cartGroups
						.get(0).getChildrenCount(); j++) {
					if (activity.promoteStocks.get(i).getGoodsId()
							.equals(activity.cartGroups.get(0).getChildren()
									.get(j).getPrd_no())) {
						activity.cartGroups.get(0).getChildren().get(j)
								.setPrd_stock(Integer.parseInt(activity.promoteStocks
										.get(i).getStockQty()));
						activity.cartGroups.get(0).getChildren().get(j)
								.setPrd_restriction(activity.promoteStocks
										.get(i).getRestriction());
						activity.cartGroups.get(0).getChildren().get(j)
								.setPrd_name(activity.promoteStocks.get(i)
										.getGoodsName());
						activity.cartGroups.get(0).getChildren().get(j)
								.setPrd_spec(activity.promoteStocks.get(i)
										.getSpec());
						activity.cartGroups.get(0).getChildren().get(j)
								.setPrd_price(activity.promoteStocks.get(i)
										.getPrice() + "");
						activity.cartGroups
								.get(0)
								.getChildren()
								.get(j)
								.setPrd_dis_price(
										activity.promoteStocks.get(i)
												.getDisPrice() + "");
						activity.cartGroups.get(0).getChildren().get(j)
								.setPkgUnit(activity.promoteStocks.get(i).getPkgUnit());
					}
				}
			}
			// Starts true; any failing line sets it false and shows its own toast, so several
			// toasts can queue for one tap.
			boolean isAllow = true;
			// The loop condition calls cartGroups.get(0) unconditionally, so at least one group
			// must exist here.
			for (int i = 0; i < activity.cartGroups.get(0).getChildrenCount(); i++) {
				if (activity.cartGroups.get(0).getChildren().get(i)
						.getPrd_restriction() == 0) {
					if (activity.cartGroups.get(0).getChildren().get(i)
							.getPrd_stock() < Integer
							.parseInt(activity.cartGroups.get(0).getChildren().get(i)
									.getPrd_puramt())) {
						isAllow = false;
						ToastUtil.show(activity, activity.cartGroups.get(0)
								.getChildren().get(i).getPrd_name()
								+ activity.getResources().getString(R.string.stock_not_enough),
								0);
					}
					// A quantity of 0 blocks submission in every branch, and the user is asked to
					// delete the line.
					if (Integer.parseInt(activity.cartGroups.get(0).getChildren()
							.get(i).getPrd_puramt()) == 0) {
						isAllow = false;
						ToastUtil.show(activity, activity.cartGroups.get(0)
								.getChildren().get(i).getPrd_name()
								+ activity.getResources().getString(R.string.pls_del_empty_promote),
								0);
					}
				} else {
					// Restriction above stock, so stock is the tighter bound. Example: restriction
					// 5, stock 3, quantity "4": 5 > 3 and 3 < 4, so the stock-shortage toast shows
					// and isAllow becomes false.
					if (activity.cartGroups.get(0).getChildren().get(i)
							.getPrd_restriction() > activity.cartGroups.get(0)
							.getChildren().get(i).getPrd_stock()) {
						if (activity.cartGroups.get(0).getChildren().get(i)
								.getPrd_stock() < Integer
								.parseInt(activity.cartGroups.get(0).getChildren()
										.get(i).getPrd_puramt())) {
							isAllow = false;
							ToastUtil.show(activity,
									activity.cartGroups.get(0).getChildren()
											.get(i).getPrd_name()
											+ activity.getResources().getString(R.string.stock_not_enough),
									0);
						}
						if (Integer.parseInt(activity.cartGroups.get(0).getChildren()
								.get(i).getPrd_puramt()) == 0) {
							isAllow = false;
							ToastUtil.show(activity,
									activity.cartGroups.get(0).getChildren()
											.get(i).getPrd_name()
											+ activity.getResources().getString(R.string.pls_del_empty_promote),
									0);
						}
					} else if (activity.cartGroups.get(0).getChildren().get(i)
							.getPrd_restriction() < activity.cartGroups.get(0)
							.getChildren().get(i).getPrd_stock()) {
						if (activity.cartGroups.get(0).getChildren().get(i)
								.getPrd_restriction() < Integer
								.parseInt(activity.cartGroups.get(0).getChildren()
										.get(i).getPrd_puramt())) {
							isAllow = false;
							ToastUtil.show(activity,
									activity.cartGroups.get(0).getChildren()
											.get(i).getPrd_name()
											+ activity.getResources().getString(R.string.restriction_not_enough),
									0);
						}
						if (Integer.parseInt(activity.cartGroups.get(0).getChildren()
								.get(i).getPrd_puramt()) == 0) {
							isAllow = false;
							ToastUtil.show(activity,
									activity.cartGroups.get(0).getChildren()
											.get(i).getPrd_name()
											+ activity.getResources().getString(R.string.pls_del_empty_promote),
									0);
						}
					} else {
						if (activity.cartGroups.get(0).getChildren().get(i)
								.getPrd_restriction() < Integer
								.parseInt(activity.cartGroups.get(0).getChildren()
										.get(i).getPrd_puramt())) {
							isAllow = false;
							ToastUtil.show(activity,
									activity.cartGroups.get(0).getChildren()
											.get(i).getPrd_name()
											+ activity.getResources().getString(R.string.stock_and_restriction),
									0);
						}
						if (Integer.parseInt(activity.cartGroups.get(0).getChildren()
								.get(i).getPrd_puramt()) == 0) {
							isAllow = false;
							ToastUtil.show(activity,
									activity.cartGroups.get(0).getChildren()
											.get(i).getPrd_name()
											+ activity.getResources().getString(R.string.pls_del_empty_promote),
									0);
						}
					}
				}
			}

			// Recomputed after validation so the minimum-order check below uses the current
			// totalPrice.
			activity.updateTotalPrice();
			activity.adapter.notifyDataSetChanged();

			/***** 更新本地数据库的状态 *****/
			if (activity.promoteStocks.size() > 0) {
				new ShopDao(activity).updateStocks(activity.promoteStocks);
			}

			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}

			// The minimum-order check comes first: below getLowOrder only its toast is added, even
			// when every line passed. The confirmation screen opens only when the total meets the
			// minimum and isAllow is still true.
			if (activity.totalPrice < activity.app.getShopInfo().getLowOrder()) {
				ToastUtil.show(activity, "订单总金额需大于" + activity.app.getShopInfo().getLowOrder()
						+ "元", 0);
			} else {
				if (isAllow) {
					Intent intent = new Intent(activity,
							OrderConfirmActivity_old.class);
					// The cast throws ClassCastException unless the runtime class of cartGroups is
					// Serializable. The receiving screen reads the items under the key "groups".
					intent.putExtra("groups", (Serializable) activity.cartGroups);
					activity.startActivity(intent);
				}
			}
			break;
		case 65542:
			/***** 提交订单之前先更新一下商品状态失败 *****/
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			ToastUtil.show(activity, "请检查网络连接", 0);
			break;
		case 65543:
			/***** 提交订单之前检查库存 *****/
			if (((ResponseBean) msg.obj).isStatus()) {
				Intent intent = new Intent(activity,
						OrderConfirmActivity_old.class);
				intent.putExtra("groups", (Serializable) activity.cartGroups);
				activity.startActivity(intent);
			} else {
				// On a false status the total is recomputed so the toast can say whether the
				// minimum order or stock is the reason.
				activity.updateTotalPrice();
				if (activity.totalPrice < activity.app.getShopInfo().getLowOrder()) {
					ToastUtil.show(activity, "订单总金额需大于"
							+ activity.app.getShopInfo().getLowOrder() + "元",
							0);
				} else {
					ToastUtil.show(activity,
							activity.getResources().getString(R.string.stock_not_enough), 0);
				}
			}
			break;
		case 65544:
			/***** 提交订单之前检查库存 *****/
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			ToastUtil.show(activity, "请检查网络连接", 0);
			break;
		default:
			break;
		}
	}
}
