/*
 * Tests the weekly promotions screen. Each test logs in, refills the local promotions table with
 * the current patch week's goods from the server, and can write a two-level category tree into
 * temp$prd_cate before building ClassifyMainActivity. shown flattens the expandable list's
 * laid-out children into day titles and goods names. pick drives the date, category and sort
 * popups through FreeOrderTest's popup helpers and then waits for that flattened list. The tests
 * cover the default and picked listings, the weekly cart rows that plus and minus write and
 * delete, and the error view when no categories are stored.
 */
package com.beltarel.freeorder;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.api.ShopHelper;
import com.beltarel.db.DatabaseHelper;
import com.beltarel.db.ShopDao;
import com.beltarel.ui.classify.ClassifyMainActivity;
import com.beltarel.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Weekly promotions (ClassifyMainActivity): no screen opens it (BaseActivity.onClick's
 * navi_main_ll is in no layout), so it is started as BaseActivity.navigateTo starts it. It reads
 * the local tables only: temp$prd_promote is filled as login's PromotesLoader fills it
 * (getGoodsInfo, clearPromotes, savePromotes); nothing in the app fills temp$prd_cate, so the
 * tests write its rows.
 */
@Config(qualifiers = "w480dp-h2400dp")
public class WeeklyPromotionsTest extends AppTestCase {

	/**
	 * Day titles by weekday index, read with DateUtils.getCurrentWeekDay so that the default
	 * list's first header can be predicted.
	 */
	private static final String[] DAYS = {"周一推荐", "周二推荐", "周三推荐", "周四推荐", "周五推荐", "周六推荐", "周日推荐"};

	private ClassifyMainActivity open(boolean withCategories) throws Exception {
		login("shop01", "123456");
		ShopHelper helper = ShopHelper.getInstance(app(), "10001");
		// The promotions are cleared before they are saved, so the table holds this week's goods
		// once only.
		new ShopDao(app()).clearPromotes();
		// getPatch().getWeek() picks the patch week, and getGoodsInfo fetches that week's goods
		// from the server on the test thread.
		new ShopDao(app()).savePromotes(helper.getGoodsInfo(helper.getPatch().getWeek()));
		if (withCategories) {
			// Rows whose father_no is -1 are the top-level tabs 饮料 and 休闲食品. The others hang under
			// a tab by father_no, for example 1102 茶饮料 under 11.
			SQLiteDatabase db = DatabaseHelper.getInstance(app()).getWritableDatabase();
			String[][] cates = {{"11", "饮料", "-1"}, {"20", "休闲食品", "-1"}, {"1101", "碳酸饮料", "11"},
					{"1102", "茶饮料", "11"}, {"1103", "饮用水", "11"}, {"2001", "饼干", "20"}, {"2002", "膨化食品", "20"}};
			for (String[] c : cates) {
				ContentValues cv = new ContentValues();
				// prd_cate_id takes the numeric form of the same code that goes into prd_cate_no.
				cv.put("prd_cate_id", Integer.parseInt(c[0]));
				cv.put("prd_cate_no", c[0]);
				cv.put("prd_cate_name", c[1]);
				cv.put("father_no", c[2]);
				db.insert("temp$prd_cate", null, cv);
			}
			// The writable handle is closed once the rows are in, before the activity is built and
			// reads them.
			db.close();
		}
		// setup runs create, start and resume, so the screen starts reading the local tables as
		// soon as it is returned.
		return Robolectric.buildActivity(ClassifyMainActivity.class, new Intent(app(), ClassifyMainActivity.class))
				.setup().get();
	}

	private static ExpandableListView list(ClassifyMainActivity weekly) {
		return weekly.productFragment.getView().findViewById(R.id.listView);
	}

	/** Group titles and goods names, in the order the list shows them. */
	private static List<String> shown(ClassifyMainActivity weekly) {
		ExpandableListView list = list(weekly);
		List<String> out = new ArrayList<String>();
		// Only children that are laid out are read. The tall w480dp-h2400dp qualifier keeps every
		// expected row on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			TextView t = v.findViewById(R.id.toptype);
			// A header row has toptype and a goods row has goods_name_tv, so each child adds
			// exactly one string.
			out.add((t != null ? t : (TextView) v.findViewById(R.id.goods_name_tv)).getText().toString());
		}
		return out;
	}

	/** Picks a row of the popup that button opens, and waits for the list to show the result. */
	private void pick(ClassifyMainActivity weekly, int button, String row, List<String> result) throws Exception {
		click(weekly, button);
		ListView pop = FreeOrderTest.popup();
		// The row is found by its text among the popup's rows. performItemClick gets the same
		// index as both its position and its id.
		int i = FreeOrderTest.popupRows().indexOf(row);
		pop.performItemClick(pop.getChildAt(i), i, i);
		waitFor(() -> shown(weekly).equals(result));
	}

	@Test
	public void promotionsByCategorySortAndDay() throws Exception {
		ClassifyMainActivity weekly = open(true);
		String today = DAYS[DateUtils.getCurrentWeekDay()];
		// The first tab (饮料) by sales, high to low, from today on.
		waitFor(() -> shown(weekly).size() > 8);
		// The first nine entries are the header and the eight drinks. More rows may follow below
		// them.
		assertEquals(Arrays.asList(today, "农夫山泉", "可口可乐", "百事可乐", "康师傅绿茶", "统一冰红茶", "雪碧",
				"可口可乐大瓶", "芬达橙味"), shown(weekly).subList(0, 9));
		pick(weekly, R.id.date_rb, "周日", Arrays.asList("周日推荐", "农夫山泉", "可口可乐", "百事可乐", "康师傅绿茶",
				"统一冰红茶", "雪碧", "可口可乐大瓶", "芬达橙味"));
		// The category popup narrows the list to 茶饮料's two goods. Sorting by price from high to
		// low then swaps them and relabels the sort button 价格.
		pick(weekly, R.id.classify_rb, "茶饮料", Arrays.asList("周日推荐", "康师傅绿茶", "统一冰红茶"));
		pick(weekly, R.id.rank_rb, "价格从高到低", Arrays.asList("周日推荐", "统一冰红茶", "康师傅绿茶"));
		assertEquals("价格", ((TextView) weekly.findViewById(R.id.rank_rb)).getText().toString());
	}

	@Test
	public void plusAndMinusWriteTheWeeklyCart() throws Exception {
		ClassifyMainActivity weekly = open(true);
		pick(weekly, R.id.date_rb, "周日", Arrays.asList("周日推荐", "农夫山泉", "可口可乐", "百事可乐", "康师傅绿茶",
				"统一冰红茶", "雪碧", "可口可乐大瓶", "芬达橙味"));
		// Child 0 is the Sunday header, so child 2 is the second goods row, stored as 100101.
		View row = list(weekly).getChildAt(2);
		row.findViewById(R.id.shop_plus_iv).performClick();
		row.findViewById(R.id.shop_plus_iv).performClick();
		// Two pluses store quantity 2 together with the patch week number the screen writes.
		assertEquals(Arrays.asList("2", "7"), Arrays.asList(weekCart("100101")));
		for (int i = 0; i < 3; i++)
			row.findViewById(R.id.shop_sub_iv).performClick();
		assertEquals("0", ((TextView) row.findViewById(R.id.shop_count_tv)).getText().toString());
		assertNull(weekCart("100101"));
	}

	@Test
	public void withoutLocalCategoriesTheScreenShowsTheErrorView() throws Exception {
		// Without temp$prd_cate rows, the screen shows the network retry text and hides main_lay.
		ClassifyMainActivity weekly = open(false);
		TextView loading = weekly.findViewById(R.id.public_lodding_tv);
		waitFor(() -> "网络错误,请点击屏幕重试".equals(loading.getText().toString()));
		assertEquals(View.GONE, weekly.findViewById(R.id.main_lay).getVisibility());
	}

	/** The stored weekly cart row of a goods: {quantity, patch_week_no}, or null. */
	private String[] weekCart(String goodsNo) {
		SQLiteDatabase db = DatabaseHelper.getInstance(app()).getReadableDatabase();
		// The goods number is bound as an argument, and only the first matching row is read.
		try (Cursor c = db.rawQuery("SELECT prd_puramt, patch_week_no FROM temp$prd_cart WHERE prd_no = ?",
				new String[] {goodsNo})) {
			return c.moveToNext() ? new String[] {c.getString(0), c.getString(1)} : null;
		}
	}
}
