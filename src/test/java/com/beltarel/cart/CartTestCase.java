/*
 * Tests use these steps in order: put fills the stored cart, openCart shows it and waits, and row
 * reads a bound row. checkout and chooseOnlinePay then move on to confirmation and payment. settle
 * makes these waits reliable by watching the screen's worker pool and the main looper together
 * until both stay quiet.
 */
package com.beltarel.cart;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.api.ShopHelper;
import com.beltarel.base.BaseActivity;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.FreeOrderHistory;
import com.beltarel.entity.shop.FreeOrderPromote;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.PayTypeSelectActivity;
import com.beltarel.ui.classify.OrderConfirmActivity;
import com.beltarel.ui.classify.ShoppingCartFreeOrderActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the cart, order confirmation and payment tests. */
abstract class CartTestCase extends AppTestCase {

	/**
	 * Puts goods into the cart as the free-order list's plus button does: a PrdCart built from the
	 * server's goods row, saved with ShopDao.saveCartWithStock(cart, added, stock).
	 */
	protected void put(String goodsNo, int qty) {
		// Takes the first goods row the server returns for that number; if none is found, this
		// throws.
		FreeOrderPromote p = shop().getGoods(goodsNo, "", "1", "10").get(0);
		PrdCart cart = new PrdCart();
		cart.setPrd_no(p.getGoodsNo());
		cart.setPrd_name(p.getGoodsName());
		cart.setPrd_price(p.getPrice() + "");
		cart.setPrd_dis_price(p.getDisPrice() + "");
		cart.setPrd_stock(p.getStockQty());
		cart.setPrd_catem(p.getCatNoM());
		cart.setPkgUnit(p.getPkgUnit());
		cart.setPrd_spec(p.getGoodsSpec());
		// The quantity is stored both as the cart amount and as the count added.
		cart.setPrd_puramt(qty + "");
		cart.setIsChecked(1);
		new ShopDao(app()).saveCartWithStock(cart, qty, p.getStockQty());
	}

	/** shop01's orders as the server holds them, newest first. */
	protected List<FreeOrderHistory> orders() {
		return shop().getHistoryOrders("getHead", "1", "20");
	}

	/** The app's own ShopHelper, set to shop01 by the login. */
	protected ShopHelper shop() {
		// Passes no shop id and relies on the instance the login already created.
		return ShopHelper.getInstance(app(), null);
	}

	/** Runs the main looper until the screen's worker tasks are done and their replies handled. */
	protected void settle(BaseActivity screen) throws Exception {
		// The executor is read by reflection from the screen's helper field.
		ThreadPoolExecutor pool = ReflectionHelpers.getField(screen.helper, "executor");
		// An array, because the lambda cannot assign a local variable.
		int[] quiet = {0};
		waitFor(() -> {
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
					&& shadowOf(Looper.getMainLooper()).isIdle();
			quiet[0] = idle ? quiet[0] + 1 : 0;
			// Done only after three idle checks in a row, at least 40 ms in all, so a reply that
			// posts further work is not taken as the end.
			return quiet[0] >= 3;
		});
	}

	/** Opens the cart tab and waits until its goods are loaded and refreshed from the server. */
	protected ShoppingCartFreeOrderActivity openCart(MainTabActivity main) throws Exception {
		// Tab 2 is the cart.
		ShoppingCartFreeOrderActivity cart = tab(main, 2);
		settle(cart);
		return cart;
	}

	/** Row i of the cart's goods (group 0), bound by the cart's adapter. */
	protected View row(ShoppingCartFreeOrderActivity cart, int i) {
		ExpandableListView list = cart.findViewById(R.id.listView);
		// A new view bound by the adapter, not the one on screen; its listeners still act on the
		// cart.
		return list.getExpandableListAdapter().getChildView(0, i, false, null, list);
	}

	/** Clicks the cart's checkout and returns the order confirmation it opens, with its discount loaded. */
	protected OrderConfirmActivity checkout(ShoppingCartFreeOrderActivity cart) throws Exception {
		click(cart, R.id.submit_order_lay);
		settle(cart);
		OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
		// The confirmation runs its own tasks, so it is settled separately.
		settle(confirm);
		return confirm;
	}

	/** Chooses online payment on the confirmation through PayTypeSelectActivity, as the user does. */
	protected void chooseOnlinePay(OrderConfirmActivity confirm) {
		click(confirm, R.id.pay_delivery_lay);
		// The selection screen is built from the intent the confirmation started. Its result is
		// then handed back by hand, since separately built activities pass no results.
		Intent select = shadowOf(app()).getNextStartedActivity();
		PayTypeSelectActivity payType = Robolectric.buildActivity(PayTypeSelectActivity.class, select).setup().get();
		payType.findViewById(R.id.rdb_pay_online).performClick();
		click(payType, R.id.ensure_lay);
		shadowOf(confirm).receiveResult(select, shadowOf(payType).getResultCode(), shadowOf(payType).getResultIntent());
	}

	/** Clicks the button of the dialog that shows the given text. */
	protected void clickButton(Dialog dialog, String label) {
		// A label that matches nothing gives null here and fails on the click.
		find(dialog.getWindow().getDecorView(), label).performClick();
		idle();
	}

	protected View find(View view, String label) {
		// Searches depth-first; the first TextView, buttons included, whose text equals the label
		// wins.
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
