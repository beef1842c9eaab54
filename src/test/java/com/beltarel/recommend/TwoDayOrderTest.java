/*
 * Opens the two-day goods screen directly after logging in, reads its category tabs, moves to the
 * second of its two days, prices and confirms the order, and places it. The confirm screen is
 * built from the intent the two-day screen started for a result, and its result is handed back
 * with receiveResult. The placed order then shows on the screen and opens its detail with the same
 * order number.
 */
package com.beltarel.recommend;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beltarel.R;
import com.beltarel.order.ReOrderHistoryDetailActivity;
import com.beltarel.ui.classify.RecomendOrderConfirmActivity;
import com.beltarel.ui.classify.RecomendTwoDaysGoodsMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two-day goods order: nothing in the app starts its screen, so it is started directly. */
public class TwoDayOrderTest extends RecommendTestCase {

	private static String deliveryLabel(LocalDate d) {
		return d.format(DateTimeFormatter.ofPattern("MM月dd日")) + "送达";
	}

	@Test
	public void twoDayOrderIsChosenByDayAndPlaced() throws Exception {
		login("shop01", "123456");
		// Built with no intent, which relies on the login having been done first.
		RecomendTwoDaysGoodsMainActivity two = Robolectric.buildActivity(RecomendTwoDaysGoodsMainActivity.class).setup().get();
		waitLoaded(two);
		assertEquals(deliveryLabel(LocalDate.now().plusDays(1)), text(two, R.id.date_tv));
		// goods by category only, each tab with its own goods
		assertEquals("饮料", ((android.widget.TextView) navTab(two, 0).findViewById(R.id.text)).getText().toString());
		assertTrue(list(two).getAdapter().getCount() > 0);
		// the week list: the day after
		click(two, R.id.date_lay);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView days = popup.getContentView().findViewById(R.id.lv);
		// The list offers two days, and row 1 shows delivery the day after tomorrow.
		assertEquals(2, days.getAdapter().getCount());
		days.getAdapter().getView(1, null, days).performClick();
		waitFor(() -> text(two, R.id.date_tv).equals(deliveryLabel(LocalDate.now().plusDays(2))));
		playPricePage(two, 500);
		click(two, R.id.order_confirm_lay);
		ShadowActivity.IntentForResult started = startedForResult(two, RecomendOrderConfirmActivity.class);
		// The confirm screen gets the order type that tells this order apart from the recommended
		// one.
		assertEquals("dfso", started.intent.getStringExtra("orderType"));
		RecomendOrderConfirmActivity c = Robolectric.buildActivity(RecomendOrderConfirmActivity.class, started.intent)
				.setup().get();
		waitFor(() -> text(c, R.id.use_coupons_value_tv).startsWith("已使用"));
		submit(c);
		waitFor(() -> c.isFinishing());
		assertTrue(ShadowToast.showedToast("提交成功"));
		// Only after the result comes back does the screen reload and show the placed order.
		shadowOf(two).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitFor(() -> two.findViewById(R.id.order_recommend_history_lay).getVisibility() == View.VISIBLE);
		assertTrue(text(two, R.id.orderno_tv).startsWith("订单编号: "));
		click(two, R.id.order_recommend_history_lay);
		// substring(6) drops the order-number prefix, leaving the number the detail screen is
		// given.
		assertEquals(text(two, R.id.orderno_tv).substring(6),
				next(ReOrderHistoryDetailActivity.class).getIntent().getStringExtra("orderNo"));
	}
}
