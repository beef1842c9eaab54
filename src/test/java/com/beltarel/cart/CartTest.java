/*
 * Each test logs in as shop01, fills the cart through put or the goods tab, and opens it through
 * CartTestCase. It then clicks rows and checkboxes, reading the totals, the toasts and the rows
 * stored by ShopDao. Server prices, stock and orders are changed between steps, so the cart and
 * checkout must read current server values. Totals follow from cola 100101 at 49.9: two colas plus
 * one 200101 give 189.7, and deleting the colas leaves 89.9.
 */
package com.beltarel.cart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.beltarel.R;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.CartGroupType;
import com.beltarel.entity.shop.FreeOrderPromote;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.classify.FreeOrderMainActivity;
import com.beltarel.ui.classify.OrderConfirmActivity;
import com.beltarel.ui.classify.ShoppingCartFreeOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart (tab 2) and its checkout checks. */
public class CartTest extends CartTestCase {

	@Test
	public void cartShowsGoodsFromTheListRefreshedFromServerWithDeliveryPrompt() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		// A delivery order already on the server is what makes the cart show its delivery prompt
		// and hide the minimum-order tip.
		placeOrder("100301", 1, 33.60, 33.60, "SMW0");
		FreeOrderMainActivity free = tab(main, 1);
		ListView goods = free.classifyFragment.getView().findViewById(R.id.listView);
		waitFor(() -> goods.getCount() > 0);
		// getView with no convertView binds a fresh row to the item, and its plus button adds to
		// the cart as a tapped row would; two clicks give quantity 2.
		for (int i = 0; i < goods.getCount(); i++) {
			if ("100101".equals(((FreeOrderPromote) goods.getAdapter().getItem(i)).getGoodsNo())) {
				View row = goods.getAdapter().getView(i, null, goods);
				row.findViewById(R.id.shop_plus_iv).performClick();
				row.findViewById(R.id.shop_plus_iv).performClick();
			}
		}
		// Changed after the goods were added, so the cart's own refresh must fetch them: 2 × 45.0
		// gives the 90.0 total.
		server.setPrice("100101", 45.00);
		server.setStock("100101", 150);

		ShoppingCartFreeOrderActivity cart = openCart(main);
		View row = row(cart, 0);
		assertEquals("可口可乐", text(row, R.id.goods_name_tv));
		assertEquals("2", text(row, R.id.cart_count_tv));
		assertEquals("￥45.0", text(row, R.id.dis_price_tv));
		assertEquals("库存: 150箱", text(row, R.id.stock_tv));
		assertEquals("￥90.0", text(cart, R.id.total_tv));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.prompt_lay).getVisibility());
		assertTrue(text(cart, R.id.prompt_tv).contains("已有配送订单"));
		assertEquals(View.GONE, cart.findViewById(R.id.tips_tv).getVisibility());
		// The refreshed stock is also written back to the stored cart row.
		assertEquals(150, new ShopDao(app()).getAllCarts().get(0).getPrd_stock());
	}

	@Test
	public void editModeRemovesGoodsAndEmptyCartLeadsToTheGoodsTab() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		put("100101", 2);
		put("200101", 1);
		ShoppingCartFreeOrderActivity cart = openCart(main);
		assertEquals("(最少起订量为 500.0元)", text(cart, R.id.tips_tv));

		// The action-bar text toggles edit mode, in which each row swaps its content for the
		// delete controls.
		click(cart, R.id.actionbar_state_tv);
		assertEquals("完成", text(cart, R.id.actionbar_state_tv));
		View row = row(cart, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.edit_lay).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.content_lay).getVisibility());
		row.findViewById(R.id.cart_del_iv).performClick();
		// Deleting row 0 (two colas at 49.9) leaves the 89.9 of 200101.
		assertEquals("￥89.9", text(cart, R.id.total_tv));
		assertEquals(1, new ShopDao(app()).getAllCarts().size());
		click(cart, R.id.actionbar_state_tv);
		assertEquals("编辑", text(cart, R.id.actionbar_state_tv));

		// The cart is emptied in the store directly. The test then leaves the tab and comes back,
		// so the cart reloads from the store.
		new ShopDao(app()).deleteCarts(new ShopDao(app()).getAllCarts());
		tab(main, 3);
		cart = openCart(main);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_empty_lay).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.goods_price_total_submit_lay).getVisibility());
		click(cart, R.id.cart_empty_bt);
		// The empty cart's button switches the main tabs to the goods screen.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof FreeOrderMainActivity);
	}

	@Test
	public void selectingAnItemItsGroupOrAllSetsTheTotalAndTheStoredChecks() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		put("100101", 2);
		put("200101", 1);
		ShoppingCartFreeOrderActivity cart = openCart(main);
		ExpandableListView list = cart.findViewById(R.id.listView);
		assertEquals("￥189.7", text(cart, R.id.total_tv));

		// freshly loaded with every row ticked: the group box unticks them on its first click
		View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		assertTrue(((CheckBox) group.findViewById(R.id.checkBox)).isChecked());
		group.findViewById(R.id.checkBox).performClick();
		// Unticking the group drops the total to zero and clears each row's stored check.
		assertEquals("￥0.0", text(cart, R.id.total_tv));
		assertEquals(0, stored("200101").getIsChecked());
		group.findViewById(R.id.checkBox).performClick();
		assertEquals("￥189.7", text(cart, R.id.total_tv));

		row(cart, 0).findViewById(R.id.checkBox).performClick();
		// Unticking row 0 removes 2 × 49.9 = 99.8, and the group box then shows unticked.
		assertEquals("￥89.9", text(cart, R.id.total_tv));
		assertEquals(0, stored("100101").getIsChecked());
		group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		assertFalse(((CheckBox) group.findViewById(R.id.checkBox)).isChecked());
		row(cart, 1).findViewById(R.id.checkBox).performClick();
		assertEquals("￥0.0", text(cart, R.id.total_tv));

		// with every row of the group unticked, one click on the group ticks them all
		group.findViewById(R.id.checkBox).performClick();
		assertEquals("￥189.7", text(cart, R.id.total_tv));
		assertEquals(1, stored("100101").getIsChecked());

		CheckBox all = cart.findViewById(R.id.goods_price_total_submit_lay).findViewById(R.id.checkBox);
		// Two clicks of the bottom select-all box end with every row unticked, both on screen and
		// in the store.
		all.performClick();
		all.performClick();
		assertEquals("￥0.0", text(cart, R.id.total_tv));
		assertEquals(0, stored("100101").getIsChecked());
		assertEquals(0, stored("200101").getIsChecked());
	}

	/** Plus and minus stop at the stock, or the restriction when it is lower; 1 is the least. */
	@Test
	public void quantityStaysWithinStockAndRestriction() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		put("100101", 5);  // no restriction: the stock caps
		put("200201", 10); // restriction 10 below stock 50
		put("300101", 2);  // restriction 2 equal to the stock
		put("100104", 1);
		// Server stock now sits at or below the stored quantities, for the cart's refresh to pick
		// up.
		server.setStock("100101", 3);
		server.setStock("300101", 2);
		ShoppingCartFreeOrderActivity cart = openCart(main);

		View cola = row(cart, 0);
		// Minus on a quantity above the stock leaves it at the stock of 3, not one below, and
		// shows the stock toast.
		cola.findViewById(R.id.cart_sub_iv).performClick();
		assertEquals("3", text(cola, R.id.cart_count_tv));
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		cola.findViewById(R.id.cart_plus_iv).performClick();
		assertEquals("3", text(cola, R.id.cart_count_tv));
		assertEquals("3", stored("100101").getPrd_puramt());

		View chips = row(cart, 1);
		// Plus at the restriction of 10 changes nothing and names the limit; minus then stores 9.
		chips.findViewById(R.id.cart_plus_iv).performClick();
		assertEquals("10", text(chips, R.id.cart_count_tv));
		assertEquals("超出限购数量,限购10箱", ShadowToast.getTextOfLatestToast());
		chips.findViewById(R.id.cart_sub_iv).performClick();
		assertEquals("9", stored("200201").getPrd_puramt());

		View oil = row(cart, 2);
		// When stock and restriction are both 2, plus shows the combined toast.
		oil.findViewById(R.id.cart_plus_iv).performClick();
		assertEquals("2", text(oil, R.id.cart_count_tv));
		assertEquals("库存或限购数量不足", ShadowToast.getTextOfLatestToast());

		View sprite = row(cart, 3);
		// Minus never goes below 1.
		sprite.findViewById(R.id.cart_sub_iv).performClick();
		assertEquals("1", text(sprite, R.id.cart_count_tv));
		sprite.findViewById(R.id.cart_plus_iv).performClick();
		assertEquals("2", stored("100104").getPrd_puramt());
		assertEquals("￥2450.7", text(cart, R.id.total_tv));
	}

	@Test
	public void checkoutOpensOrderConfirmationWithCheckedGoodsAndServerDate() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		put("100101", 20);
		put("200101", 1);
		ShoppingCartFreeOrderActivity cart = openCart(main);
		// Unticking 200101 leaves only the twenty colas: 20 × 49.9 = 998.0.
		row(cart, 1).findViewById(R.id.checkBox).performClick();

		OrderConfirmActivity confirm = checkout(cart);
		assertEquals(LocalDate.now().toString(), confirm.getIntent().getStringExtra("date"));
		List<CartGroupType> groups = (List<CartGroupType>) confirm.getIntent().getSerializableExtra("groups");
		// The groups passed on still hold both rows, the unticked one included; the confirmation
		// counts only the one ticked kind.
		assertEquals(2, groups.get(0).getChildrenCount());
		assertEquals("共1种", text(confirm, R.id.goods_count_total));
		assertEquals("￥998.0", text(confirm, R.id.goods_price_total_text));
	}

	/**
	 * Checkout stops with the code's toast: nothing selected; each checked item over the stock or
	 * its restriction; under 900 yuan when no delivery is due; over the shop's limit (server).
	 */
	@Test
	public void checkoutStopsOnSelectionStockRestrictionMinimumAndLimit() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		put("100101", 5);
		put("200201", 6);
		put("300101", 3);
		ShoppingCartFreeOrderActivity cart = openCart(main);

		CheckBox all = cart.findViewById(R.id.goods_price_total_submit_lay).findViewById(R.id.checkBox);
		// Two clicks clear every check, as in the selection test; the third click below ticks all
		// again.
		all.performClick();
		all.performClick();
		click(cart, R.id.submit_order_lay);
		assertEquals("您未选择任何商品", ShadowToast.getTextOfLatestToast());
		all.performClick();

		server.setStock("100101", 3);
		click(cart, R.id.submit_order_lay);
		settle(cart);
		// showedToast searches every toast shown, so both failing items must have been reported in
		// one checkout.
		assertTrue(ShadowToast.showedToast("可口可乐库存不足"));
		assertTrue(ShadowToast.showedToast("鲁花花生油超出限购数量,限购"));

		// Unticking the oil and restoring the stock leaves a total under the 900 minimum.
		row(cart, 2).findViewById(R.id.checkBox).performClick();
		server.setStock("100101", 200);
		click(cart, R.id.submit_order_lay);
		settle(cart);
		assertEquals("订单总金额需大于900元", ShadowToast.getTextOfLatestToast());

		// Seventeen 200201 already ordered leave 3 of its limit of 20, fewer than the 6 in the
		// cart. These orders also put a delivery due, so the minimum no longer stops checkout
		// first.
		placeOrder("200201", 10, 99.00, 99.00, "SMW0");
		placeOrder("200201", 7, 99.00, 99.00, "SMW0");
		click(cart, R.id.submit_order_lay);
		settle(cart);
		assertEquals("乐事原味薯片还可购买3件", ShadowToast.getTextOfLatestToast());
		// No screen opened at any of the failed checkouts.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheCartShowsItsStoredGoodsAndCheckoutSaysSo() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		put("100101", 20);
		// Stopped before the cart opens, so its refresh fails and the stored rows are shown as
		// they are.
		server.stop();
		ShoppingCartFreeOrderActivity cart = openCart(main);
		assertEquals("可口可乐", text(row(cart, 0), R.id.goods_name_tv));
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assertion can only pass if the checkout itself shows the toast.
		ShadowToast.reset();
		click(cart, R.id.submit_order_lay);
		settle(cart);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		// Restarted so that stopHost has a server to stop.
		server = ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	/**
	 * Reads the stored rows anew on each call and returns the first with that goods number, or
	 * null.
	 */
	private PrdCart stored(String goodsNo) {
		for (PrdCart c : new ShopDao(app()).getAllCarts()) {
			if (goodsNo.equals(c.getPrd_no())) {
				return c;
			}
		}
		return null;
	}
}
