/*
 * Drives the goods search screen under Robolectric. Each test logs in as shop01, opens search from
 * the free-order tab's search icon and waits for a first page of ten results before acting. Small
 * helpers read the list out of the PullDownView, type a word and tap search, and wait until the
 * shown names match. dragUp feeds raw touch events so that the list's own scroll-to-end paging
 * runs. The shared server is stopped and started again to force the failure views and a failed
 * page.
 */
package com.beltarel.freeorder;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.entity.shop.FreeOrderPromote;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.classify.ClassifySearchActivity;
import com.beltarel.ui.classify.FreeOrderMainActivity;
import com.beltarel.ui.classify.ShoppingCartFreeOrderActivity;
import com.beltarel.widget.PullDownView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import shopserver.ShopServer;

import static com.beltarel.freeorder.FreeOrderTest.categoryTab;
import static com.beltarel.freeorder.FreeOrderTest.count;
import static com.beltarel.freeorder.FreeOrderTest.inCart;
import static com.beltarel.freeorder.FreeOrderTest.names;
import static com.beltarel.freeorder.FreeOrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods search (ClassifySearchActivity), opened from the free-order tab's search button. */
@Config(qualifiers = "w480dp-h2400dp")
public class SearchTest extends AppTestCase {

	/**
	 * Kept from login so the cart test can hand the return intent to the running tab host, and so
	 * the plus-and-minus test can switch its tabs after search is finished.
	 */
	private MainTabActivity main;

	private ClassifySearchActivity openSearch() throws Exception {
		// Tab 1 of the main tabs is the free-order screen. The search screen shows ten goods
		// before any word is typed, which is what openSearch waits for.
		main = login("shop01", "123456");
		FreeOrderMainActivity free = tab(main, 1);
		click(free, R.id.search_iv);
		ClassifySearchActivity search = next(ClassifySearchActivity.class);
		waitFor(() -> names(list(search)).size() == 10);
		return search;
	}

	private static ListView list(ClassifySearchActivity search) {
		// The ListView is nested inside the PullDownView, so rows and paging are read through
		// getListView and not through a view id of their own.
		return ((PullDownView) search.findViewById(R.id.pullDownView)).getListView();
	}

	private void searchFor(ClassifySearchActivity search, String word) {
		((EditText) search.findViewById(R.id.search_edit)).setText(word);
		// The word is set first and search_tv is tapped second, so the search reads the new text.
		click(search, R.id.search_tv);
	}

	/** Waits until the list shows exactly these goods, in this order. */
	private void shows(ClassifySearchActivity search, String... goods) throws Exception {
		// The whole list is compared in order, so a missing row, an extra row or another sort
		// order keeps it waiting.
		waitFor(() -> names(list(search)).equals(Arrays.asList(goods)));
	}

	/** Drags the list up until its end is in view and lets go, as a user scrolls to its end. */
	private void dragUp(ListView list) {
		long t = SystemClock.uptimeMillis();
		// y is the top of the second-to-last laid-out row, so the drag starts inside the list near
		// its bottom. The list needs at least two children here.
		float x = list.getWidth() / 2f, y = list.getChildAt(list.getChildCount() - 2).getTop();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		int i = 0;
		// At least five moves are sent even when the list can no longer scroll, so a pull past the
		// end still registers. The cap of 100 moves, each one 40 px higher and 10 ms later, ends
		// the loop for a list that never reaches its end. For example, a list that reaches its end
		// after 12 moves finishes 480 px above y.
		while (i < 5 || list.canScrollList(1) && i < 100) {
			i++;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		// The up event is stamped 2000 ms after the down. idle then lets the release and any page
		// load it starts run before the method returns.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - i * 40, 0));
		idle();
	}

	@Test
	public void searchSortsAndGoesBackToTheCart() throws Exception {
		ClassifySearchActivity search = openSearch();
		// 茶 matches three goods. Each sort button gives one order on its first tap and the reverse
		// on its second, as the pairs of expectations below show.
		searchFor(search, "茶");
		shows(search, "康师傅绿茶", "统一冰红茶", "临期绿茶");
		click(search, R.id.price_rb);
		shows(search, "临期绿茶", "康师傅绿茶", "统一冰红茶");
		click(search, R.id.price_rb);
		shows(search, "统一冰红茶", "康师傅绿茶", "临期绿茶");
		click(search, R.id.sales_vol_rb);
		shows(search, "临期绿茶", "统一冰红茶", "康师傅绿茶");
		click(search, R.id.sales_vol_rb);
		shows(search, "康师傅绿茶", "统一冰红茶", "临期绿茶");

		click(search, R.id.search_cart_iv);
		// The cart icon starts MainTabActivity and finishes the search screen. The started intent
		// is read from the application's queue so that it can be delivered by hand.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(search.isFinishing());
		// MainTabActivity is singleTask: the running one gets the intent.
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
		idle();
		// After onNewIntent and idle, the host's current embedded screen must be the free-order
		// cart.
		assertEquals(ShoppingCartFreeOrderActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
	}

	@Test
	public void blankWordsDoNothingUnknownOnesShowTheEmptyViewAndFailuresTheErrorView() throws Exception {
		ClassifySearchActivity search = openSearch();
		searchFor(search, "可乐");
		shows(search, "可口可乐", "百事可乐", "可口可乐大瓶");
		// A blank word leaves the earlier results shown and unchanged.
		searchFor(search, "   ");
		assertEquals(View.VISIBLE, search.findViewById(R.id.pullDownView).getVisibility());
		assertEquals(Arrays.asList("可口可乐", "百事可乐", "可口可乐大瓶"), names(list(search)));
		// 榴莲 matches nothing. The empty view appears, and both the list and the cart icon are
		// hidden.
		searchFor(search, "榴莲");
		waitFor(() -> search.findViewById(R.id.content_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.pullDownView).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.search_cart_iv).getVisibility());
		// With the server down, the same search fills public_lodding_tv with the retry text and
		// hides content_lay.
		server.stop();
		searchFor(search, "可乐");
		waitFor(() -> "网络错误,请点击屏幕重试".equals(((TextView) search.findViewById(R.id.public_lodding_tv)).getText().toString()));
		assertEquals(View.GONE, search.findViewById(R.id.content_lay).getVisibility());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPages() throws Exception {
		ClassifySearchActivity search = openSearch();
		ListView list = list(search);
		// A failed page is asked for again by the next scroll.
		server.stop();
		dragUp(list);
		// isLoading is read by reflection so that the second drag starts only after the failed
		// load has ended.
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(search, "isLoading"));
		server = ShopServer.start(ShopServer.DEFAULT_PORT);
		dragUp(list);
		// getCount counts one row besides the goods, so 20 here means two full pages of ten.
		waitFor(() -> list.getCount() - 1 == 20);
		assertEquals("加载完成", ShadowToast.getTextOfLatestToast());
		// Position 10 holds the first goods of the second page.
		assertEquals("乐事原味薯片", ((FreeOrderPromote) list.getItemAtPosition(10)).getGoodsName());
		dragUp(list);
		// The third page holds two goods. One more drag loads nothing, shows the 没有更多了 toast and
		// leaves the count at 22.
		waitFor(() -> list.getCount() - 1 == 22);
		dragUp(list);
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(22, list.getCount() - 1);
	}

	@Test
	public void plusAndMinusInTheResultsWriteTheCartTheTabShows() throws Exception {
		ClassifySearchActivity search = openSearch();
		searchFor(search, "生抽");
		shows(search, "海天生抽");
		// Three pluses and one minus leave 2 on the row and 2 in the stored cart under goods
		// number 300201.
		for (int i = 0; i < 3; i++)
			row(list(search), "海天生抽").findViewById(R.id.shop_plus_iv).performClick();
		row(list(search), "海天生抽").findViewById(R.id.shop_sub_iv).performClick();
		assertEquals("2", count(list(search), "海天生抽"));
		assertEquals("2", inCart("300201"));
		// Search is finished, and then tabs 2 and 1 are selected in turn, so the free-order list
		// is read again after the cart changed. Category tab 2 is the one listing 海天生抽.
		search.finish();
		tab(main, 2);
		FreeOrderMainActivity free = tab(main, 1);
		ListView freeList = free.classifyFragment.getView().findViewById(R.id.listView);
		categoryTab(free, 2).performClick();
		waitFor(() -> names(freeList).contains("海天生抽"));
		assertEquals("2", count(freeList, "海天生抽"));
	}
}
