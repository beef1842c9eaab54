/*
 * Drives the free-order tab under Robolectric against the local server. Tests log in, open tab 1
 * and wait for the category fragment's list, then click category tabs, filter popups and the plus
 * and minus buttons on rows. They check the laid-out rows, the popup's rows, the toasts and the
 * cart rows ShopDao stores. Tests that stop the server restart it on the default port before
 * ending. The static helpers read only laid-out children, so they see what the screen shows, not
 * the adapter's full data.
 */
package com.beltarel.freeorder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.classify.FreeOrderMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Free order (tab 1): category tabs and filters, the delivery banner, adding goods to the cart from
 * the list. The screen is tall enough for every row of a list to be laid out. The static helpers
 * here are shared by the other tests of this package.
 */
@Config(qualifiers = "w480dp-h2400dp")
public class FreeOrderTest extends AppTestCase {

	/** The goods names of the rows the list shows. */
	static List<String> names(ListView list) {
		// Rows without a goods name view are skipped, so other rows do not end up in the result.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.goods_name_tv);
			if (name != null) out.add(name.getText().toString());
		}
		return out;
	}

	static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.goods_name_tv);
			if (t != null && t.getText().toString().equals(name)) return list.getChildAt(i);
		}
		// The failure lists the names actually shown, so a wrong list can be seen directly.
		throw new AssertionError(name + " not in " + names(list));
	}

	static String count(ListView list, String name) {
		return ((TextView) row(list, name).findViewById(R.id.shop_count_tv)).getText().toString();
	}

	/** The list of the popup last shown. */
	static ListView popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The list sits in the content view of the popup shown last, which is why popupRows still
		// reads it after a pick closes the popup.
		return window.getContentView().findViewById(R.id.lv);
	}

	static List<String> popupRows() {
		ListView pop = popup();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < pop.getChildCount(); i++)
			out.add(((TextView) pop.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
		return out;
	}

	/** The stored cart quantity of a goods, null when it has no cart row. */
	static String inCart(String goodsNo) {
		// Returns the quantity of the first stored row whose goods number matches.
		for (PrdCart c : new ShopDao(RuntimeEnvironment.getApplication()).getAllCarts())
			if (c.getPrd_no().equals(goodsNo)) return c.getPrd_puramt();
		return null;
	}

	static View categoryTab(FreeOrderMainActivity free, int i) {
		ViewGroup scroll = free.findViewById(R.id.tools_scrlllview);
		// Category tabs are the children of the scroll view's single container, in display order.
		return ((ViewGroup) scroll.getChildAt(0)).getChildAt(i);
	}

	private FreeOrderMainActivity openFreeOrder(MainTabActivity main) throws Exception {
		FreeOrderMainActivity free = tab(main, 1);
		// The list fills asynchronously, so the test waits for the fragment's view and at least
		// one goods row.
		waitFor(() -> free.classifyFragment.getView() != null && names(list(free)).size() > 0);
		return free;
	}

	private static ListView list(FreeOrderMainActivity free) {
		return free.classifyFragment.getView().findViewById(R.id.listView);
	}

	/** Clicks category tab i and waits until the list shows the given goods. */
	private void showCategory(FreeOrderMainActivity free, int i, String... goods) throws Exception {
		categoryTab(free, i).performClick();
		waitFor(() -> names(list(free)).equals(Arrays.asList(goods)));
	}

	private void pick(FreeOrderMainActivity free, int button, String row, String... goods) throws Exception {
		click(free, button);
		// The popup row is chosen by its text, and the test then waits until the list shows
		// exactly the given goods.
		popup().getChildAt(popupRows().indexOf(row)).performClick();
		waitFor(() -> names(list(free)).equals(Arrays.asList(goods)));
	}

	@Test
	public void categoryTabsAndFiltersLoadTheirGoods() throws Exception {
		FreeOrderMainActivity free = openFreeOrder(login("shop01", "123456"));
		// Category 2 shows five goods. The middle-category filter cuts them to two, and the
		// small-category filter cuts those to one.
		showCategory(free, 2, "鲁花花生油", "海天生抽", "山西老陈醋", "康师傅红烧牛肉面", "老坛酸菜桶面");
		pick(free, R.id.classify_rb, "调味品", "海天生抽", "山西老陈醋");
		assertEquals(Arrays.asList("全部中类", "食用油", "调味品", "方便食品"), popupRows());
		assertEquals("调味品", ((TextView) free.findViewById(R.id.classify_rb)).getText().toString());
		pick(free, R.id.rank_rb, "醋", "山西老陈醋");
		assertEquals("醋", ((TextView) free.findViewById(R.id.rank_rb)).getText().toString());
	}

	@Test
	public void categoryTabsFollowTheirNumbers() throws Exception {
		FreeOrderMainActivity free = openFreeOrder(login("shop01", "123456"));
		// the free order opens on its first category, shown and marked, with its goods; "33" shows
		// the promotion icon and lists by remaining validity, without the small-category button.
		assertEquals(View.VISIBLE, categoryTab(free, 0).getVisibility());
		assertEquals(View.VISIBLE, categoryTab(free, 0).findViewById(R.id.navi_line_iv).getVisibility());
		assertEquals("可口可乐", names(list(free)).get(0));
		// Category tab 4 shows the promotion icon while tab 1 does not. Selecting tab 4 hides the
		// small-category button and lists by remaining validity.
		assertEquals(View.VISIBLE, categoryTab(free, 4).findViewById(R.id.promotion_iv).getVisibility());
		assertEquals(View.GONE, categoryTab(free, 1).findViewById(R.id.promotion_iv).getVisibility());
		showCategory(free, 4, "临期夹心饼干", "临期绿茶");
		assertEquals(View.GONE, free.findViewById(R.id.rank_rb).getVisibility());
		click(free, R.id.classify_rb);
		assertEquals(Arrays.asList("全部剩余效期", "30天内到期", "60天内到期"), popupRows());
		// Row 2 of the validity popup, the 60-day filter, leaves one goods.
		popup().getChildAt(2).performClick();
		waitFor(() -> names(list(free)).equals(Arrays.asList("临期绿茶")));
	}

	@Test
	public void aNewTabStartsItsFiltersAfresh() throws Exception {
		FreeOrderMainActivity free = openFreeOrder(login("shop01", "123456"));
		showCategory(free, 1, "奥利奥夹心饼干", "苏打饼干", "乐事原味薯片", "乐事番茄味薯片", "德芙牛奶巧克力");
		pick(free, R.id.classify_rb, "糖果", "德芙牛奶巧克力");
		showCategory(free, 3, "维达卷纸", "立白洗洁精");
		// Switching categories resets both filters, so the small-category popup offers only its
		// "all" row.
		assertEquals("全部中类", ((TextView) free.findViewById(R.id.classify_rb)).getText().toString());
		click(free, R.id.rank_rb);
		assertEquals(Arrays.asList("全部小类"), popupRows());
	}

	@Test
	public void deliveryBannerShowsAnOrderAlreadyDue() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		FreeOrderMainActivity free = openFreeOrder(main);
		// The banner starts hidden. Leaving the tab and coming back reloads it after an order is
		// placed.
		assertEquals(View.GONE, free.findViewById(R.id.prompt_lay).getVisibility());
		placeOrder("100101", 1, 49.9, 49.9, "SMW0");
		tab(main, 2);
		tab(main, 1);
		waitFor(() -> free.findViewById(R.id.prompt_lay).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) free.findViewById(R.id.prompt_tv)).getText().toString().contains("已有配送订单"));
	}

	@Test
	public void withoutTheServerTheScreenOffersARetry() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		// The server stops before the tab opens, so the first load fails and shows the retry text.
		server.stop();
		FreeOrderMainActivity free = tab(main, 1);
		TextView loading = free.findViewById(R.id.public_lodding_tv);
		waitFor(() -> "网络错误,请点击屏幕重试".equals(loading.getText().toString()));
		assertEquals(View.GONE, free.findViewById(R.id.main_lay).getVisibility());
		waitFor(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		server = ShopServer.start(ShopServer.DEFAULT_PORT);
		// Tapping the loading icon retries, and with the server back the first category's eight
		// goods appear.
		click(free, R.id.public_lodding_iv);
		waitFor(() -> free.findViewById(R.id.main_lay).getVisibility() == View.VISIBLE
				&& names(list(free)).size() == 8);
	}

	@Test
	public void plusAndMinusOnARowWriteTheCart() throws Exception {
		FreeOrderMainActivity free = openFreeOrder(login("shop01", "123456"));
		showCategory(free, 3, "维达卷纸", "立白洗洁精");
		View plus = row(list(free), "维达卷纸").findViewById(R.id.shop_plus_iv);
		// Plus twice and minus once leave 1, on screen and in the stored cart. One more minus
		// reaches 0 and removes the row.
		plus.performClick();
		plus.performClick();
		row(list(free), "维达卷纸").findViewById(R.id.shop_sub_iv).performClick();
		assertEquals("1", count(list(free), "维达卷纸"));
		assertEquals("1", inCart("400101"));
		row(list(free), "维达卷纸").findViewById(R.id.shop_sub_iv).performClick();
		assertEquals("0", count(list(free), "维达卷纸"));
		assertNull(inCart("400101"));
	}

	@Test
	public void plusStopsAtTheStock() throws Exception {
		// The stock is set before login, so the list loads with a stock of 2.
		server.setStock("400201", 2);
		FreeOrderMainActivity free = openFreeOrder(login("shop01", "123456"));
		showCategory(free, 3, "维达卷纸", "立白洗洁精");
		// Three presses against a stock of 2: the third is refused with the stock toast, and
		// screen and cart both hold 2.
		for (int i = 0; i < 3; i++)
			row(list(free), "立白洗洁精").findViewById(R.id.shop_plus_iv).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("2", count(list(free), "立白洗洁精"));
		assertEquals("2", inCart("400201"));
		// Sold out (芬达橙味, stock 0): plus only warns, minus stays at 0, nothing is stored.
		showCategory(free, 0, "可口可乐", "百事可乐", "可口可乐大瓶", "雪碧", "芬达橙味", "康师傅绿茶", "统一冰红茶", "农夫山泉");
		// Resetting makes the toast that follows come only from the sold-out goods.
		ShadowToast.reset();
		row(list(free), "芬达橙味").findViewById(R.id.shop_plus_iv).performClick();
		row(list(free), "芬达橙味").findViewById(R.id.shop_sub_iv).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("0", count(list(free), "芬达橙味"));
		assertNull(inCart("100105"));
	}
}
