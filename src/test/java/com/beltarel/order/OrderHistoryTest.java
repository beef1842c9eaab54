/*
 * Tests the order history opened from the "My" tab, an order's detail and goods list, and paying
 * an unpaid order from the detail. Orders are placed through placeOrder and then found by tapping
 * through the app. Rows are bound straight from the adapter, so rows that are off screen can be
 * checked. pay waits out the button's tap guard, taps it and waits for the loading dialog to
 * close, and the outcome is then read from toasts or from the started PaySelActivity intent.
 * Stopping and starting the shared server covers the error view and its retry, a failed stock
 * check, and pictures served from the caches.
 */
package com.beltarel.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.ui.MyActivity;
import com.beltarel.ui.classify.PaySelActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order history of "My", an order's detail and goods, and paying an unpaid order from it. */
public class OrderHistoryTest extends AppTestCase {

	/** Logs in as shop01 and opens the order history from "My"; returns it once loaded. */
	private FreeOrderHistoryActivity openHistory() throws Exception {
		// Tab 3 of the main tabs is MyActivity.
		MyActivity my = tab(login("shop01", "123456"), 3);
		click(my, R.id.my_setting_layout_pay);
		FreeOrderHistoryActivity history = next(FreeOrderHistoryActivity.class);
		// The list becomes visible only once the history has loaded.
		waitFor(() -> history.listView.getVisibility() == View.VISIBLE);
		return history;
	}

	private View row(FreeOrderHistoryActivity history, int i) {
		ListView list = history.listView;
		// Binding with a null convertView builds a fresh row on every call, so the row reflects
		// the adapter's data as it is now.
		return list.getAdapter().getView(i, null, list);
	}

	/** Opens the detail of the newest order and waits for its goods. */
	private OrderHistoryDetailActivity openNewestDetail() throws Exception {
		// Row 0 is the newest order, since the history lists orders newest first.
		row(openHistory(), 0).performClick();
		OrderHistoryDetailActivity detail = next(OrderHistoryDetailActivity.class);
		waitFor(() -> detail.orderLayout.getVisibility() == View.VISIBLE);
		return detail;
	}

	/** Taps "去支付" (taps closer than 500 ms apart are ignored) and waits for its outcome. */
	private void pay(OrderHistoryDetailActivity detail) throws Exception {
		// Sleeping 600 ms puts this tap past the 500 ms guard after any earlier tap. Resetting the
		// toasts means the caller's assertion reads this tap's toast only.
		Thread.sleep(600);
		ShadowToast.reset();
		click(detail, R.id.go_pay_bt);
		// The dialog's closing marks the end of the check, whatever its outcome.
		waitFor(() -> !detail.loadingDialog.isShowing());
	}

	@Test
	public void historyRowsShowStateAndPayment() throws Exception {
		login("shop01", "123456");
		placeOrder("100101", 2, 52.00, 49.90, "SMW0");
		placeOrder("100102", 1, 50.00, 48.00, "SMW5");
		// The history lists these orders newest first: the paid one is row 0, the unpaid one is
		// row 1, and the first order placed, paid in cash, is row 2.
		String paid = placeOrder("100104", 1, 50.00, 47.00, "SMW5");
		try (InputStream in = new URL("http://api.store.example:8889/stubAdmin/pay.do?orderNo=" + paid).openStream()) {
			// Reading one byte sends the server's pay request, which marks the last order paid
			// before the history loads.
			in.read();
		}
		FreeOrderHistoryActivity history = openHistory();

		assertEquals(3, history.listView.getAdapter().getCount());
		View paidRow = row(history, 0), unpaidRow = row(history, 1), cashRow = row(history, 2);
		assertEquals("订单编号: " + paid, text(paidRow, R.id.no_tv));
		assertEquals("已付款", text(paidRow, R.id.pay_state_tv));
		assertEquals(View.VISIBLE, paidRow.findViewById(R.id.pay_actual_lay).getVisibility());
		// The charged 47.00 is shown without a currency sign, as 47.0.
		assertEquals("47.0", text(paidRow, R.id.pay_actual_tv));

		assertEquals("待付款", text(unpaidRow, R.id.state_tv));
		assertEquals(history.getResources().getColor(R.color.red_edit_ok),
				((TextView) unpaidRow.findViewById(R.id.state_tv)).getCurrentTextColor());
		assertEquals("未付款", text(unpaidRow, R.id.pay_state_tv));
		assertEquals(View.GONE, unpaidRow.findViewById(R.id.pay_actual_lay).getVisibility());

		// cash on delivery: no payment state
		assertEquals("已提交", text(cashRow, R.id.state_tv));
		assertEquals(View.GONE, cashRow.findViewById(R.id.pay_state_lay).getVisibility());
		// 2 × 49.90 gives 99.8, shown after "￥ ".
		assertEquals("￥ 99.8", text(cashRow, R.id.price_tv));
	}

	@Test
	public void historyShowsNetworkErrorAndLoadsOnTap() throws Exception {
		MyActivity my = tab(login("shop01", "123456"), 3);
		// The server stops before the tap, so the first load fails.
		server.stop();
		click(my, R.id.my_setting_layout_pay);
		FreeOrderHistoryActivity history = next(FreeOrderHistoryActivity.class);
		waitFor(() -> "网络错误,请点击屏幕重试".equals(history.loadingText.getText().toString()));
		assertEquals(View.GONE, history.listView.getVisibility());

		server = ShopServer.start(ShopServer.DEFAULT_PORT);
		// The order is placed after the restart, so the retried load finds exactly one order.
		placeOrder("100101", 2, 52.00, 49.90, "SMW0");
		// Tapping the loading image retries the load.
		history.loadingImage.performClick();
		waitFor(() -> history.listView.getVisibility() == View.VISIBLE);
		assertEquals(1, history.listView.getAdapter().getCount());
	}

	@Test
	public void detailShowsOrderAndPaysUnpaidOrderAfterStockCheck() throws Exception {
		login("shop01", "123456");
		// ten bottles of water take the volume discount: 336.00 due, 319.20 charged
		String no = placeOrder("100301", 10, 36.00, 33.60, "SMW5");
		OrderHistoryDetailActivity detail = openNewestDetail();

		assertEquals("订单编号: " + no, text(detail.getWindow().getDecorView(), R.id.orderno_tv));
		assertEquals("订单状态: 待付款", text(detail.getWindow().getDecorView(), R.id.state_tv));
		assertEquals("在线支付", text(detail.getWindow().getDecorView(), R.id.pay_type_tv));
		assertEquals("共1种", text(detail.getWindow().getDecorView(), R.id.goods_count_total));
		assertEquals("￥336.0", text(detail.getWindow().getDecorView(), R.id.total_price_tv));
		assertEquals("￥319.2", text(detail.getWindow().getDecorView(), R.id.total_dis_price_tv));
		// Shown for this unpaid online order, the only case that reaches the pay button in these
		// tests.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.status_sel_lay).getVisibility());

		pay(detail);
		// A passing check starts PaySelActivity with the order number, the origin hisorder, the
		// charged price as a string and a goods list of one entry.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PaySelActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(no, intent.getStringExtra("orderNo"));
		assertEquals("hisorder", intent.getStringExtra("isfrom"));
		assertEquals("319.2", intent.getStringExtra("orderPrice"));
		assertEquals(1, ((List<?>) intent.getSerializableExtra("goodsmanifest")).size());
	}

	@Test
	public void payIsRefusedWhenStockOrPriceMovedOrTheCheckFails() throws Exception {
		login("shop01", "123456");
		placeOrder("100301", 10, 36.00, 33.60, "SMW5");
		OrderHistoryDetailActivity detail = openNewestDetail();

		// A stock of 9, below the 10 ordered, gets payment refused.
		server.setStock("100301", 9);
		pay(detail);
		assertEquals("库存不足或价格已变化，请重新下单", ShadowToast.getTextOfLatestToast());

		server.setStock("100301", 300);
		// The stock is restored, but the price drops from 33.60 to 32.00, and payment is refused
		// with the same toast.
		server.setPrice("100301", 32.00);
		pay(detail);
		assertEquals("库存不足或价格已变化，请重新下单", ShadowToast.getTextOfLatestToast());

		server.stop();
		pay(detail);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		// None of the three refused taps started any screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void goodsListShowsPicturesFromServerThenFromCache() throws Exception {
		login("shop01", "123456");
		placeOrder("100301", 10, 36.00, 33.60, "SMW0");
		OrderHistoryDetailActivity detail = openNewestDetail();
		ImageView thumbnail = detail.findViewById(R.id.goods_image1);
		// The first load fetches the picture from the server, which also fills the file cache that
		// the goods list reads below.
		waitFor(() -> showsServerPicture(thumbnail));

		// without the server, the goods list shows the picture from the file cache
		server.stop();
		click(detail, R.id.goods_info_lay);
		OrderGoodsListActivity goods = next(OrderGoodsListActivity.class);
		ListView list = goods.findViewById(R.id.goods_manifest_lv);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("农夫山泉", text(row, R.id.goods_name_tv));
		// Ten bottles are shown as "× 10".
		assertEquals("× 10", text(row, R.id.goods_count_tv));
		ImageView image = row.findViewById(R.id.goods_image);
		waitFor(() -> showsServerPicture(image));
		// and a row bound again takes it from the memory cache at once
		ImageView again = list.getAdapter().getView(0, null, list).findViewById(R.id.goods_image);
		// No wait here: the picture must already be set when the row is bound.
		assertTrue(showsServerPicture(again));
	}
}
