/*
 * Drives the cart's checkout screen under Robolectric against the local shop server. Each test
 * logs in, puts goods in the cart and opens the confirmation, then submits it, edits the contact,
 * or opens the goods lists. Results are read from three places: the screen's texts and toasts, the
 * intent the app starts next, and the orders and cart rows stored afterwards. Tests that stop the
 * server or change the default time zone or the server's date property put them back before
 * ending, so later tests see the usual setup.
 */
package com.beltarel.cart;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beltarel.R;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.FreeOrderHistory;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.classify.EditContactInfoActivity;
import com.beltarel.ui.classify.GoodsManifestActivity;
import com.beltarel.ui.classify.InvalidGoodsActivity;
import com.beltarel.ui.classify.OrderConfirmActivity;
import com.beltarel.ui.classify.PaySelActivity;
import com.beltarel.ui.classify.ShoppingCartFreeOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.TimeZone;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order confirmation, the contact edit, the goods lists. */
public class OrderConfirmTest extends CartTestCase {

	/**
	 * Leaves exactly one cart row, so each test's totals and its single stored order come from
	 * that one goods number and quantity.
	 */
	private OrderConfirmActivity confirmation(String goodsNo, int qty) throws Exception {
		MainTabActivity main = login("shop01", "123456");
		put(goodsNo, qty);
		return checkout(openCart(main));
	}

	/** Confirms the cash-on-delivery dialog and waits for the submit. */
	private void submitCashOnDelivery(OrderConfirmActivity confirm) throws Exception {
		// The submit button first asks for confirmation in a dialog. The message is checked before
		// pressing the positive button, because only that button sends the order.
		click(confirm, R.id.submit_order_lay);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您选择了货到付款", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(confirm);
	}

	@Test
	public void cashOnDeliveryPlacesTheOrderAndEmptiesTheCart() throws Exception {
		OrderConfirmActivity confirm = confirmation("100301", 30);
		assertEquals("收货人 : 张三    联系电话: 13800000001", text(confirm, R.id.purchase_info_name));
		assertEquals("收货地址: 和平路1号", text(confirm, R.id.address_tv));
		assertEquals("货到付款", text(confirm, R.id.pay_tv));
		// Worked numbers: 30 × 33.6 gives the goods total of 1008.0, and 957.6 equals 0.95 ×
		// 1008.0. The stored order's discounted amount must match that paid figure.
		assertEquals("￥1008.0", text(confirm, R.id.goods_price_total_text));
		assertEquals("实付款 : ￥957.6", text(confirm, R.id.fact_price_total));

		submitCashOnDelivery(confirm);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		next(MainTabActivity.class);
		// The history holds only the order just placed, so index 0 is that order.
		FreeOrderHistory order = orders().get(0);
		assertEquals("SMW0", order.getPayType());
		assertEquals(957.6, order.getDisAmount(), 0.001);
		assertEquals("张三", order.getLtext());
		// the history gives the delivery date the confirmation showed
		assertEquals(text(confirm, R.id.deliver_date_tv).split(" ")[1], order.getPlDeliveryDay());
		// Cash on delivery empties the cart once the order is accepted. Online payment keeps the
		// row until it is paid.
		assertEquals(0, new ShopDao(app()).getAllCarts().size());
	}

	@Test
	public void onlinePaymentPlacesAnUnpaidOrderAndOpensPayment() throws Exception {
		OrderConfirmActivity confirm = confirmation("100101", 20);
		chooseOnlinePay(confirm);
		assertEquals("在线支付", text(confirm, R.id.pay_tv));

		click(confirm, R.id.submit_order_lay);
		settle(confirm);
		// Online payment goes straight to the payment screen instead of back to the main tab. It
		// passes the raw order number, "shopcart" as the origin and the price as a string.
		Intent pay = shadowOf(app()).getNextStartedActivity();
		assertEquals(PaySelActivity.class.getName(), pay.getComponent().getClassName());
		FreeOrderHistory order = orders().get(0);
		assertEquals(order.getPlIdRaw(), pay.getStringExtra("orderNo"));
		assertEquals("shopcart", pay.getStringExtra("isfrom"));
		// 998.0 is 20 × 49.9, the plain goods total for this order.
		assertEquals("998.0", pay.getStringExtra("orderPrice"));
		assertEquals("SMW5", order.getPayType());
		assertEquals("0", order.getIsPaid());
		// The cart row survives because the order is stored unpaid, with its paid flag "0".
		assertEquals(1, new ShopDao(app()).getAllCarts().size());
	}

	@Test
	public void editedContactGoesWithTheOrder() throws Exception {
		OrderConfirmActivity confirm = confirmation("100101", 20);
		click(confirm, R.id.purchase_info);
		Intent edit = shadowOf(app()).getNextStartedActivity();
		// The edit screen is built from the intent the confirmation started, so it opens with the
		// contact the confirmation shows.
		EditContactInfoActivity contact = Robolectric.buildActivity(EditContactInfoActivity.class, edit).setup().get();
		assertEquals("张三", text(contact, R.id.name_et));
		assertEquals("13800000001", text(contact, R.id.phone_et));
		((EditText) contact.findViewById(R.id.name_et)).setText("王二");
		((EditText) contact.findViewById(R.id.phone_et)).setText("13912345678");
		click(contact, R.id.ensure_lay);
		// Result code 2 carries the edited contact. The test hands the result back itself through
		// receiveResult, with the same request intent, so the confirmation refreshes its contact
		// line.
		assertEquals(2, shadowOf(contact).getResultCode());
		shadowOf(confirm).receiveResult(edit, 2, shadowOf(contact).getResultIntent());
		assertEquals("收货人 : 王二    联系电话: 13912345678", text(confirm, R.id.purchase_info_name));

		submitCashOnDelivery(confirm);
		// The stored order keeps the edited name, not the one the login supplied.
		assertEquals("王二", orders().get(0).getLtext());
	}

	/** The name must keep a letter, digit or Chinese character; the phone is 11 digits from 1. */
	@Test
	public void contactEditChecksNameAndPhone() throws Exception {
		click(confirmation("100101", 20), R.id.purchase_info);
		EditContactInfoActivity contact = next(EditContactInfoActivity.class);
		EditText name = contact.findViewById(R.id.name_et);
		EditText phone = contact.findViewById(R.id.phone_et);
		// Each case is a name, a phone and the expected toast. A name of symbols only counts as
		// empty, and a blank phone counts as empty. Ten digits, or eleven digits starting with 2,
		// count as a wrong number. After every case the screen must still be open.
		String[][] cases = {
				{"@#!", "13800000001", "联系人姓名不能为空"},
				{"张三", " ", "联系人电话不能为空"},
				{"张三", "1380000000", "请输入正确的手机号码"},
				{"张三", "23800000001", "请输入正确的手机号码"}};
		for (String[] c : cases) {
			name.setText(c[0]);
			phone.setText(c[1]);
			click(contact, R.id.ensure_lay);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(contact.isFinishing());
		}
		// A name containing a hyphen is accepted and comes back with the hyphen removed.
		name.setText("张-三");
		phone.setText("13800000001");
		click(contact, R.id.ensure_lay);
		assertEquals("张三", shadowOf(contact).getResultIntent().getStringExtra("name"));
	}

	/**
	 * The delivery date counts from the server's date: Saturday always two days on; Friday one day
	 * before 17:00 and three from 17:00; other days one before 17:00 and two from 17:00.
	 */
	@Test
	public void deliveryDateFollowsTheWeekdayAndTheFivePmCutoff() throws Exception {
		// The default zone is saved because atHour replaces it; the finally block restores it for
		// later tests.
		TimeZone zone = TimeZone.getDefault();
		try {
			MainTabActivity main = login("shop01", "123456");
			put("100101", 20);
			ShoppingCartFreeOrderActivity cart = openCart(main);
			// Each case is the server's date, the device hour and the expected text, a day word
			// followed by the date. Following the rule above, the Friday case at hour 20 expects
			// 大后天, three days on, while the same Friday at hour 10 expects 明天.
			String[][] cases = {
					{"2026-12-19", "10", "后天 2026-12-21"},
					{"2026-12-19", "20", "后天 2026-12-21"},
					{"2026-12-18", "10", "明天 2026-12-19"},
					{"2026-12-18", "20", "大后天 2026-12-21"},
					{"2026-12-16", "16", "明天 2026-12-17"},
					{"2026-12-16", "17", "后天 2026-12-18"}};
			for (String[] c : cases) {
				// The date is given through the shopserver.today system property, which the
				// finally block clears.
				System.setProperty("shopserver.today", c[0]);
				atHour(Integer.parseInt(c[1]));
				// The test checks out again from the same cart each round, so every confirmation
				// reads the current date and hour.
				OrderConfirmActivity confirm = checkout(cart);
				// The failure message names the date and hour, so a failing case can be told
				// apart.
				assertEquals(c[0] + " " + c[1], c[2], text(confirm, R.id.deliver_date_tv));
			}
		} finally {
			System.clearProperty("shopserver.today");
			TimeZone.setDefault(zone);
		}
	}

	/** Makes the device clock read the given hour by choosing the time zone. */
	private void atHour(int hour) {
		// Worked example: for hour 10 while UTC reads 22, (10 − 22) % 24 is −12, and adding 24
		// then taking % 24 gives 12, so the zone is GMT+12.
		int utc = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour();
		// Java's % keeps the sign of the dividend, so 24 is added before the second modulo to land
		// in 0..23.
		int offset = ((hour - utc) % 24 + 24) % 24;
		// Offsets over 12 are written as negative zones, which keeps the zone within
		// GMT−11..GMT+12. For example, hour 20 at UTC 3 gives offset 17, written as GMT−7.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
	}

	/**
	 * Submitting stops with the code's toast: goods over the server's stock; an amount under the
	 * shop's minimum; the server refusing the order (1003); no network.
	 */
	@Test
	public void submitStopsOnStockMinimumRefusalAndNetwork() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		// An earlier order exists, so the count of one after the refusal shows that no new order
		// was stored.
		placeOrder("100301", 1, 33.60, 33.60, "SMW0");
		put("100101", 8);
		put("200101", 2);
		ShoppingCartFreeOrderActivity cart = openCart(main);
		OrderConfirmActivity confirm = checkout(cart);

		// A stock of 5 is below the 8 in the cart, so the submit must stop on stock.
		server.setStock("100101", 5);
		submitCashOnDelivery(confirm);
		assertEquals("提交失败,有商品无库存或限购,请重新选择商品", ShadowToast.getTextOfLatestToast());

		server.setStock("100101", 200);
		// Stock is restored and only the server's price changes, so the refusal comes from the
		// server. The order count stays at one.
		server.setPrice("100101", 45.00);
		submitCashOnDelivery(confirm);
		assertEquals("抱歉,订单提交失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, orders().size());

		// Unchecking the second cart row shrinks the new confirmation's amount below the 500.0
		// minimum.
		row(cart, 1).findViewById(R.id.checkBox).performClick();
		OrderConfirmActivity under500 = checkout(cart);
		submitCashOnDelivery(under500);
		assertEquals("订单总金额需大于500.0元", ShadowToast.getTextOfLatestToast());

		// The earlier confirmation is submitted with the server down, then the server is restarted
		// on the default port for the tests that follow.
		server.stop();
		submitCashOnDelivery(confirm);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		server = ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@Test
	public void goodsManifestListsTheOrderGoods() throws Exception {
		OrderConfirmActivity confirm = confirmation("100101", 20);
		click(confirm, R.id.goods_info_lay);
		GoodsManifestActivity manifest = next(GoodsManifestActivity.class);
		ListView list = manifest.findViewById(R.id.goods_manifest_lv);
		assertEquals(1, list.getCount());
		// The row is built straight from the adapter, so the check does not depend on the list
		// being laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("可口可乐", text(row, R.id.goods_name_tv));
		assertEquals("× 20", text(row, R.id.goods_count_tv));
		assertEquals("￥49.9", text(row, R.id.goods_price_tv));
	}

	/** Only the weekly cart (ShoppingCartActivity, not in the tree) starts it, with "invalidgoods". */
	@Test
	public void invalidGoodsScreenListsTheGoodsItIsGiven() throws Exception {
		login("shop01", "123456");
		put("100101", 3);
		Intent intent = new Intent(app(), InvalidGoodsActivity.class)
				.putExtra("invalidgoods", (Serializable) new ShopDao(app()).getAllCarts());
		InvalidGoodsActivity invalid = Robolectric.buildActivity(InvalidGoodsActivity.class, intent).setup().get();
		ListView list = invalid.findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("可口可乐", text(row, R.id.goods_name_tv));
		assertEquals("× 3", text(row, R.id.goods_count_tv));
		// The confirm button only closes the screen.
		click(invalid, R.id.sure_btn);
		assertTrue(invalid.isFinishing());
	}
}
