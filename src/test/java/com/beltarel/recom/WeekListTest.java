/*
 * Tests the weekly delivery and price lists reached from tab 0, and the category chart.
 * openWeekWithOrders places two orders in two categories and opens the screen. It waits until both
 * pager fragments have built their category bars, which marks both lists as loaded. fragment finds
 * a pager fragment by type, page finds the inner page of one category by its title argument, and
 * row binds a list row fresh. The tests check totals, per-day delivery columns, price and saving
 * figures, the error panel's retry into an empty week, and the chart's shares.
 */
package com.beltarel.recom;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.api.ShopHelper;
import com.beltarel.recom.delivery.DeliveryListFragment;
import com.beltarel.recom.delivery.DeliveryListFragment2;
import com.beltarel.recom.delivery.PriceListFragment;
import com.beltarel.recom.delivery.PriceListTabFragment;
import com.beltarel.ui.classify.RecomendCategoryActivity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;
import com.beltarel.widget.PinChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;

/** The weekly delivery and price lists, opened from the recommended order (tab 0), and the category chart. */
public class WeekListTest extends AppTestCase {

	/** Logs in, places two orders (two goods types), and opens the weekly lists from tab 0. */
	private RecomWeekListActivity openWeekWithOrders() throws Exception {
		RecomendOrderMainActivity recom = tab(login("shop01", "123456"), 0);
		placeOrder("100101", 2, 52.00, 49.90, "SMW0");    // 饮料, 99.80
		placeOrder("200101", 3, 96.00, 89.90, "SMW0");    // 休闲食品, 269.70
		click(recom, R.id.week_lay);
		RecomWeekListActivity week = next(RecomWeekListActivity.class);
		// A category bar gets its tabs only after its list has arrived, so both conditions
		// together mean both lists are loaded.
		waitFor(() -> tabs(fragment(week, DeliveryListFragment.class)).getChildCount() > 0
				&& tabs(fragment(week, PriceListFragment.class)).getChildCount() > 0);
		return week;
	}

	private <T extends Fragment> T fragment(RecomWeekListActivity week, Class<T> type) {
		// The first fragment of the requested type is returned. The AssertionError fails the test
		// with the missing type's name.
		for (Fragment f : week.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The page of the tab fragment's pager that shows the category of the given title. */
	private <T extends Fragment> T page(Fragment tab, Class<T> type, String title) {
		// idle first, so that pages created by a tab click are attached before the search.
		idle();
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			// The pages are told apart by their "title" argument, which is the category name or
			// 全部.
			if (type.isInstance(f) && title.equals(f.getArguments().getString("title"))) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no page " + title);
	}

	private RadioGroup tabs(Fragment f) {
		return f.getView().findViewById(R.id.rg_nav_content);
	}

	private View row(Fragment page, int i) {
		ListView list = page.getView().findViewById(R.id.lv);
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void deliveryListShowsTotalsCategoryTabsAndDays() throws Exception {
		RecomWeekListActivity week = openWeekWithOrders();
		Fragment delivery = fragment(week, DeliveryListFragment.class);
		View root = delivery.getView();
		assertEquals("2个品项", text(root, R.id.total_count_tv));
		// The total is 99.80 + 269.70 = 369.5.
		assertEquals("¥369.5", text(root, R.id.total_price_tv));
		// market prices 55.00 and 99.00: 407.00 - 369.50
		assertEquals("¥37.5", text(root, R.id.con_total_tv));
		RadioGroup tabs = tabs(delivery);
		// The bar holds 全部 plus one tab per ordered category.
		assertEquals(3, tabs.getChildCount());
		assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText());
		assertEquals("饮料", ((TextView) tabs.getChildAt(1)).getText());
		assertEquals("休闲食品", ((TextView) tabs.getChildAt(2)).getText());

		DeliveryListFragment2 all = page(delivery, DeliveryListFragment2.class, "全部");
		assertEquals(2, ((ListView) all.getView().findViewById(R.id.lv)).getAdapter().getCount());
		View cola = row(all, 0);
		assertEquals("可口可乐", text(cola, R.id.goods_name));
		assertEquals("2箱", text(cola, R.id.subtotal_tv));
		// the columns are Monday..Saturday of the delivery week; the order comes on its delivery day,
		// never a Sunday
		LocalDate deliveryDay = LocalDate.parse(ShopHelper.getInstance(app(), "10001")
				.getHistoryOrders("getHead", "1", "20").get(0).getPlDeliveryDay());
		// getValue is 1 for Monday, so Monday..Saturday map to indexes 0..5. For example, a
		// Wednesday gives 3 - 1 = 2 and uses R.id.wednesday.
		int day = deliveryDay.getDayOfWeek().getValue() - 1;
		int[] days = {R.id.mondey, R.id.tuesday, R.id.wednesday, R.id.thurs_tv, R.id.fri_tv, R.id.sat_tv};
		int[] dates = {R.id.mondey_date_tv, R.id.tues_date_tv, R.id.weds_date_tv, R.id.thurs_date_tv,
				R.id.fri_date_tv, R.id.sat_date_tv};
		assertEquals("2箱", text(cola, days[day]));
		// The column date is month-day, each zero-padded, so 5 March reads "03-05".
		assertEquals(String.format("%02d-%02d", deliveryDay.getMonthValue(), deliveryDay.getDayOfMonth()),
				text(all.getView(), dates[day]));
		// (day + 1) % 6 is the next column, with Saturday wrapping to Monday. No delivery falls
		// there, so it shows "-".
		assertEquals("-", text(cola, days[(day + 1) % 6]));

		// Child 2 of the bar is 休闲食品.
		tabs.getChildAt(2).performClick();
		DeliveryListFragment2 snacks = page(delivery, DeliveryListFragment2.class, "休闲食品");
		assertEquals(1, ((ListView) snacks.getView().findViewById(R.id.lv)).getAdapter().getCount());
		assertEquals("奥利奥夹心饼干", text(row(snacks, 0), R.id.goods_name));
	}

	@Test
	public void priceListShowsPricesAndSavings() throws Exception {
		RecomWeekListActivity week = openWeekWithOrders();
		// Indicator child 1 switches the pager to the price list.
		week.indicator.getChildAt(1).performClick();
		idle();
		assertEquals(1, week.pager.getCurrentItem());
		Fragment prices = fragment(week, PriceListFragment.class);
		assertEquals("¥369.5", text(prices.getView(), R.id.total_price_tv));
		tabs(prices).getChildAt(1).performClick();
		View cola = row(page(prices, PriceListTabFragment.class, "饮料"), 0);
		assertEquals("可口可乐", text(cola, R.id.goods_name));
		assertEquals("2.0箱", text(cola, R.id.sub_total_tv));
		assertEquals("¥49.9/箱", text(cola, R.id.price_tv));
		assertEquals("¥99.8", text(cola, R.id.subprice_tv));
		assertEquals("¥55.0/箱", text(cola, R.id.average_tv));
		// The saving is 2 × 55.0 market price minus the 99.8 paid, which is 10.2. The quantity
		// shows as 2.0箱 here, against 2箱 in the delivery list.
		assertEquals("¥10.2", text(cola, R.id.economize_subtotal_tv));
	}

	@Test
	public void errorPanelRetriesAndAnEmptyWeekSaysSo() throws Exception {
		RecomendOrderMainActivity recom = tab(login("shop01", "123456"), 0);
		// The server stops before the screen opens, so the delivery list fails first.
		server.stop();
		click(recom, R.id.week_lay);
		RecomWeekListActivity week = next(RecomWeekListActivity.class);
		Fragment delivery = fragment(week, DeliveryListFragment.class);
		waitFor(() -> "网络错误,请点击屏幕重试".equals(text(delivery.getView(), R.id.public_lodding_tv)));

		server = ShopServer.start(ShopServer.DEFAULT_PORT);
		ShadowToast.reset();
		// Tapping the error panel retries. This login has no orders, so the retry shows the
		// no-data layout and its toast and hides content_lay.
		delivery.getView().findViewById(R.id.public_lodding_lay).performClick();
		waitFor(() -> delivery.getView().findViewById(R.id.no_data_lay).getVisibility() == View.VISIBLE);
		assertEquals("没有数据记录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, delivery.getView().findViewById(R.id.content_lay).getVisibility());
	}

	@Test
	public void categoryChartSharesTheWeekByCategory() throws Exception {
		RecomWeekListActivity week = openWeekWithOrders();
		fragment(week, DeliveryListFragment.class).getView().findViewById(R.id.cate_lay).performClick();
		RecomendCategoryActivity chart = next(RecomendCategoryActivity.class);
		assertEquals("2个品项", text(chart.getWindow().getDecorView(), R.id.total_skucount_tv));
		ListView list = chart.findViewById(R.id.lv);
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		// largest share first
		assertEquals("休闲食品", text(first, R.id.cate_tv));
		assertEquals("￥269.7", text(first, R.id.total_price_tv));
		// 269.70 / 369.50 = 0.72991..., shown as 72.99%.
		assertEquals("72.99%", text(first, R.id.price_percent_tv));
		assertEquals("饮料", text(second, R.id.cate_tv));
		PinChart pie = chart.findViewById(R.id.pinchart);
		// The two slice angles must add up to a full circle, within 0.02 for rounding.
		assertEquals(360f, pie.humidity[0] + pie.humidity[1], 0.02f);
	}
}
