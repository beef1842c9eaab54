/*
 * Drives the recommended-order screen of tab 0 against the shop server that AppTestCase starts
 * fresh for each test, through the helpers of RecommendTestCase. Each test opens the screen as a
 * shop, then clicks arrows, the date list, tabs and row controls and checks the labels, toasts,
 * dialogs and totals that follow. Every date expectation is built from TODAY, so the dates shown
 * are always relative to the day the class loads. Server state such as stock or price is set
 * before open() so the first load already sees it, and one test stops and restarts the server to
 * force a network error.
 */
package com.beltarel.recommend;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beltarel.R;
import com.beltarel.recom.RecomWeekListActivity;
import com.beltarel.ui.classify.RecomendCategoryActivity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;
import com.beltarel.ui.classify.RecomendPriceDetailActivity;
import com.beltarel.ui.classify.RecomendPromotionTipActivity;
import com.beltarel.widget.SweetmeatsDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 0: the recommended order of a date, switching dates, tabs, quantities and the confirm checks. */
public class RecommendedOrderTest extends RecommendTestCase {

	/**
	 * Captured once for the whole class; every delivery label and date-list index below is
	 * computed relative to it.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	private static String deliveryLabel(LocalDate d) {
		// Builds the exact label shown in date_tv: a zero-padded two-digit month and day in the
		// pattern, followed by the delivery suffix, so comparisons are plain string equality.
		return d.format(DateTimeFormatter.ofPattern("MM月dd日")) + "送达";
	}

	/**
	 * Waiting for both the new label and a visible main layout means the next step starts only
	 * after the new date's order has loaded, not merely after the header changed.
	 */
	private void clickAndWait(RecomendOrderMainActivity a, int id, LocalDate delivery) throws Exception {
		click(a, id);
		waitFor(() -> text(a, R.id.date_tv).equals(deliveryLabel(delivery))
				&& a.findViewById(R.id.main_lay).getVisibility() == View.VISIBLE);
	}

	/** Opens the date list and clicks the row of date d. */
	private void pickDate(RecomendOrderMainActivity a, LocalDate d) {
		// Clicking the date label is what opens the popup; the latest popup of the application is
		// then taken as that list.
		click(a, R.id.date_tv);
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView rows = popup.getContentView().findViewById(R.id.lv);
		// Five rows cover the order dates from two days before TODAY to two days after it,
		// matching the range the arrows reach in arrowsAndTheDateListSwitchTheOrderDate.
		assertEquals(5, rows.getAdapter().getCount());
		// Maps the date to its row: row 0 is TODAY minus 2 days, so pickDate(TODAY) clicks row 2.
		// The row view is built fresh and clicked directly, so only a click listener on the row
		// view itself reacts, not the ListView's item click.
		rows.getAdapter().getView((int) (d.toEpochDay() - TODAY.minusDays(2).toEpochDay()), null, rows).performClick();
		// Runs the main looper so the date switch, or the discard dialog it may raise, is in place
		// before the caller checks it.
		idle();
	}

	@Test
	public void orderOfTheDayListsItsGoodsByTabAndPricesEachGoodsOnce() throws Exception {
		// The shop and password must match an account the server knows; shop01 carries the daily
		// goods the counts below depend on.
		RecomendOrderMainActivity a = open("shop01", "123456");
		assertEquals("订单确认", text(a, R.id.order_confirm_tv));
		// The order of TODAY is delivered the next day, so the screen opens on TODAY plus 1 in the
		// label.
		assertEquals(deliveryLabel(TODAY.plusDays(1)), text(a, R.id.date_tv));
		// tab 0 "天天推荐" holds the three daily goods of the shop data
		assertEquals(3, list(a).getAdapter().getCount());
		// Row order follows the server's goods order; row 0 of tab 0 is the first daily goods.
		assertEquals("可口可乐", rowText(a, 0, R.id.goods_name_tv));
		// the first three tabs repeat goods of the category tabs: the price page gets each goods once
		int count = 0;
		// Starts at tab 3 so the first three tabs, whose goods repeat those of the category tabs,
		// are not counted twice.
		for (int t = 3; t < navTabCount(a); t++) {
			clickTab(a, t);
			count += list(a).getAdapter().getCount();
		}
		// Element 2 of the price call is compared as a string, so the summed row count is turned
		// into text the same way.
		assertEquals(count + "", priceCall(a)[2]);
	}

	@Test
	public void aNewShopSeesTheCountdownToItsFirstOrder() throws Exception {
		// newshop has no recommended order yet, which is why the placeholder layout shows instead
		// of the list.
		RecomendOrderMainActivity a = open("newshop", "888888");
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_recom_lay).getVisibility());
		// registered a day ago: the first order comes at 00:00 two days from today
		assertTrue(text(a, R.id.time_countdown_tv), text(a, R.id.time_countdown_tv).matches("1天\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void aNetworkErrorOffersARetry() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		// Stopping the server before the arrow click makes the load of the next date fail.
		server.stop();
		click(a, R.id.arrow_right);
		waitFor(() -> text(a, R.id.public_lodding_tv).equals("网络错误,请点击屏幕重试"));
		// Restarted on the same port the base class used, so the app's requests reach it again;
		// the field is replaced so stopHost stops this new instance.
		server = ShopServer.start(ShopServer.DEFAULT_PORT);
		click(a, R.id.public_lodding_iv);
		waitFor(() -> a.findViewById(R.id.main_lay).getVisibility() == View.VISIBLE);
		// The retry loads the date that failed, TODAY plus 2 for delivery, rather than falling
		// back to the earlier date.
		assertEquals(deliveryLabel(TODAY.plusDays(2)), text(a, R.id.date_tv));
		assertEquals("订单确认", text(a, R.id.order_confirm_tv));
	}

	@Test
	public void arrowsAndTheDateListSwitchTheOrderDate() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		// From delivery TODAY plus 1, two clicks right reach TODAY plus 3, the last of the five
		// dates, after which the right arrow is disabled.
		clickAndWait(a, R.id.arrow_right, TODAY.plusDays(2));
		clickAndWait(a, R.id.arrow_right, TODAY.plusDays(3));
		assertFalse(a.findViewById(R.id.arrow_right).isEnabled());
		for (int i = 2; i >= -1; i--) {
			// Steps back from delivery TODAY plus 2 down to TODAY minus 1, that is order dates
			// TODAY plus 1 to TODAY minus 2, the first row of the date list.
			clickAndWait(a, R.id.arrow_left, TODAY.plusDays(i));
		}
		// two days back the order was due yesterday
		assertFalse(a.findViewById(R.id.arrow_left).isEnabled());
		// At delivery yesterday the confirm text switches to the expired message instead of the
		// confirm one.
		assertEquals("订单过期", text(a, R.id.order_confirm_tv));
		// Picking order date TODAY (row 2) brings delivery back to TODAY plus 1 and the confirm
		// text back to normal.
		pickDate(a, TODAY);
		waitFor(() -> text(a, R.id.date_tv).equals(deliveryLabel(TODAY.plusDays(1))));
		assertEquals("订单确认", text(a, R.id.order_confirm_tv));
	}

	@Test
	public void editsAskBeforeTheDateIsSwitched() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		// taking a goods off is an edit too
		clickRow(a, 0, R.id.goods_image);
		click(a, R.id.arrow_right);
		assertEquals("确定放弃这次修改吗？", shadowOf(latestDialog()).getTitle());
		// The negative button keeps the current date and keeps the edit, so row 0 is still
		// unchecked afterwards.
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Checking row 0 again alone might undo the edit, so row 1 is also raised to keep an edit
		// pending for the next switch.
		clickRow(a, 0, R.id.goods_image);
		clickRow(a, 1, R.id.shop_plus_iv);
		click(a, R.id.arrow_right);
		assertEquals("确定放弃这次修改吗？", shadowOf(latestDialog()).getTitle());
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// After the second refusal the date is still the first one, TODAY plus 1.
		assertEquals(deliveryLabel(TODAY.plusDays(1)), text(a, R.id.date_tv));
		click(a, R.id.arrow_right);
		// The positive button discards the edits and lets the switch go through to TODAY plus 2.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(a, R.id.date_tv).equals(deliveryLabel(TODAY.plusDays(2))));
		clickRow(a, 1, R.id.shop_plus_iv);
		// The date list goes through the same check as the arrows: an edit on the new date raises
		// the dialog before picking TODAY.
		pickDate(a, TODAY);
		assertEquals("确定放弃这次修改吗？", shadowOf(latestDialog()).getTitle());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(a, R.id.date_tv).equals(deliveryLabel(TODAY.plusDays(1))));
		// minus, plus, plus ends one above the server's count
		clickRow(a, 1, R.id.shop_sub_iv);
		clickRow(a, 1, R.id.shop_plus_iv);
		clickRow(a, 1, R.id.shop_plus_iv);
		click(a, R.id.arrow_right);
		// Minus, plus, plus leaves row 1 one above what the server sent, so the order still counts
		// as edited and the dialog shows.
		assertTrue(latestDialog().isShowing());
	}

	@Test
	public void quantityAndCheckChangesRepriceTheOrder() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		// tab 0 row 1 is 奥利奥夹心饼干 at 89.90
		double before = total(a);
		// The starting count comes from the row itself, so the expected totals follow whatever
		// quantity the server recommends.
		int count = Integer.parseInt(rowText(a, 1, R.id.shop_count_tv));
		clickRow(a, 1, R.id.shop_plus_iv);
		assertEquals(count + 1 + "", rowText(a, 1, R.id.shop_count_tv));
		// One plus adds one unit of 89.90 to the total; the 0.005 delta absorbs double rounding.
		assertEquals(before + 89.9, total(a), 0.005);
		clickRow(a, 1, R.id.shop_sub_iv);
		clickRow(a, 1, R.id.goods_image);
		assertFalse(checked(a, 1));
		// Unchecking removes all units of the row, for example with 3 units the total drops by 3
		// times 89.90.
		assertEquals(before - count * 89.9, total(a), 0.005);
		clickRow(a, 1, R.id.goods_image);
		assertTrue(checked(a, 1));
		assertEquals(before, total(a), 0.005);
		// the other tabs show other goods; the 天天推荐 title explains the tab
		clickTab(a, 1);
		assertEquals("农夫山泉", rowText(a, 0, R.id.goods_name_tv));
		click(a, R.id.sweetmeats_title_img);
		// The title image opens SweetmeatsDialog as an activity, which next() checks by its
		// started intent.
		next(SweetmeatsDialog.class);
	}

	@Test
	public void quantityRulesStockPromotionLimitAndSkuLimit() throws Exception {
		// Stock is set before open() so the screen loads goods 100101 with one left.
		server.setStock("100101", 1);
		RecomendOrderMainActivity a = open("shop01", "123456");
		// 可口可乐 (row 0) has one left
		clickRow(a, 0, R.id.shop_plus_iv);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// The refused plus leaves the count at 1.
		assertEquals("1", rowText(a, 0, R.id.shop_count_tv));
		// at most 99 of a goods in one order
		clickTab(a, 1);
		// Each plus raises the count by one; the loop ends once the limit toast appears, which the
		// next line expects at 99.
		while (!ShadowToast.showedToast("优惠活动期间,最多只能买99件哦!")) {
			clickRow(a, 0, R.id.shop_plus_iv);
		}
		assertEquals("99", rowText(a, 0, R.id.shop_count_tv));
		// 可口可乐 is in three tabs: unchecking it takes three goods away, the next one asks first
		clickTab(a, 0);
		clickRow(a, 0, R.id.goods_image);
		assertFalse(checked(a, 0));
		// Unchecking a second goods after three have gone raises the discount warning first; until
		// it is answered the row stays checked.
		clickRow(a, 1, R.id.goods_image);
		assertTrue(checked(a, 1));
		assertEquals("已减少3个单品,如再减少其他单品，此单将不参加折扣", shadowOf(latestDialog()).getMessage());
		// Confirming the warning goes on with the uncheck.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(checked(a, 1));
	}

	@Test
	public void confirmChecksCeilingQuantitySelectionAndMinimum() throws Exception {
		// Pricing goods 100301 at 10000 alone pushes the order over the single-order ceiling.
		server.setPrice("100301", 10000);
		RecomendOrderMainActivity a = open("shop01", "123456");
		// the minimum comes from the price page
		click(a, R.id.order_confirm_lay);
		// Before the price page has been played the minimum reads -1.0, so confirm stops at the
		// minimum check.
		assertEquals("最低起订量为:-1.0", ShadowToast.getTextOfLatestToast());
		playPricePage(a, 500);
		click(a, R.id.order_confirm_lay);
		// Once playPricePage has set the minimum to 500, confirm gets to the ceiling check.
		assertEquals("单笔最高订单不能超过10000", ShadowToast.getTextOfLatestToast());
		// without 农夫山泉 (tab 1) and 可口可乐 (tab 0), five goods are off the order
		clickTab(a, 1);
		clickRow(a, 0, R.id.goods_image);
		// checked again it would pass the ceiling, so it stays off
		clickRow(a, 0, R.id.goods_image);
		assertEquals("单次下单金额不能超过10000.0元", ShadowToast.getTextOfLatestToast());
		// The refused re-check leaves the row unchecked, keeping the expensive goods out of the
		// order.
		assertFalse(checked(a, 0));
		clickTab(a, 0);
		clickRow(a, 0, R.id.goods_image);
		// taking 奥利奥夹心饼干 down to 0 asks first; kept, it stays checked with none
		while (!"1".equals(rowText(a, 1, R.id.shop_count_tv))) {
			// Steps the count down to 1; the next minus would reach 0 and asks first.
			clickRow(a, 1, R.id.shop_sub_iv);
		}
		clickRow(a, 1, R.id.shop_sub_iv);
		// Declining keeps the row checked with no units, which the confirm check below rejects by
		// name.
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(checked(a, 1));
		playPricePage(a, 500);
		click(a, R.id.order_confirm_lay);
		assertEquals("奥利奥夹心饼干最少需要选择1个", ShadowToast.getTextOfLatestToast());
		// With nothing checked the confirm stops at the empty-selection message before any
		// quantity or minimum check.
		uncheckAll(a);
		click(a, R.id.order_confirm_lay);
		assertEquals("您未选择任何商品", ShadowToast.getTextOfLatestToast());
		clickTab(a, 0);
		clickRow(a, 1, R.id.goods_image);
		playPricePage(a, 500);
		click(a, R.id.order_confirm_lay);
		// With only that row checked again, the order is under the 500 minimum set by
		// playPricePage.
		assertEquals("最低起订量为:500.0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void priceDetailCategoryAnalysisPromotionsAndWeekListOpenFromTheOrder() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		// The count from the price call is the reference for both the detail list and the category
		// header.
		String count = priceCall(a)[2];
		click(a, R.id.price_lay);
		RecomendPriceDetailActivity detail = next(RecomendPriceDetailActivity.class);
		assertEquals(Integer.parseInt(count), ((ListView) detail.findViewById(R.id.lv)).getAdapter().getCount());
		click(a, R.id.category_lay);
		RecomendCategoryActivity category = next(RecomendCategoryActivity.class);
		assertEquals(count + "个品项", text(category, R.id.total_skucount_tv));
		// The total is joined as a double's toString, so the header must show it in that exact
		// form.
		assertEquals("￥" + total(a), text(category, R.id.total_price_tv));
		click(a, R.id.new_promotions_lay);
		RecomendPromotionTipActivity tips = next(RecomendPromotionTipActivity.class);
		// Only the end of the loaded URL is checked, so the host the page comes from does not
		// matter here.
		assertTrue(shadowOf((android.webkit.WebView) tips.findViewById(R.id.webview)).getLastLoadedUrl()
				.endsWith("promotion-view.html"));
		click(a, R.id.week_lay);
		// The week list is only checked by the intent started, not built as an activity.
		assertEquals(RecomWeekListActivity.class.getName(),
				shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
