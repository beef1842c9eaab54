/*
 * Drives the recommended-order screen through two changes: adding goods through the add-goods
 * screen, and cancelling a placed order through the reason screen. Each child screen is built from
 * the intent its parent started for a result, driven by hand, and then its result code and intent
 * are handed back with receiveResult, because nothing here delivers them on its own. Looper idling
 * and waitFor cover the delays the screens schedule, so the checks run only after that delayed
 * work has happened.
 */
package com.beltarel.recommend;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.beltarel.R;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.ui.classify.CouplebackActivity;
import com.beltarel.ui.classify.RecomendAddGoodsMainActivity;
import com.beltarel.ui.classify.RecomendGoodsManifestActivity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding goods to the recommended order and cancelling a placed one. */
public class RecommendedChangeTest extends RecommendTestCase {

	@Test
	public void addedGoodsJoinTheirCategoryInTheOrder() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		double before = total(a);
		// The tab count is kept so the test can later show that the added goods joined an existing
		// category tab and did not open a new one.
		int tabs = navTabCount(a);
		// add_lay is never shown: its click is run as the app would run it
		click(a, R.id.add_lay);
		ShadowActivity.IntentForResult started = startedForResult(a, RecomendAddGoodsMainActivity.class);
		RecomendAddGoodsMainActivity add = Robolectric.buildActivity(RecomendAddGoodsMainActivity.class, started.intent)
				.setup().get();
		// tab 0 "全部" lists every goods the order does not hold yet
		int addable = list(add).getAdapter().getCount();
		assertTrue(addable > 0);
		String name = rowText(add, 0, R.id.goods_name_tv);
		// The row's discount-price text is parsed as a number, and the expected total multiplies
		// it by the discount carried on the returned goods.
		double price = Double.parseDouble(rowText(add, 0, R.id.dis_price_tv));
		// Clicking the image checks the row, which chooses the first addable goods.
		clickRow(add, 0, R.id.goods_image);
		click(add, R.id.order_confirm_lay);
		// the screen waits half a second before it hands the goods back
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(add.isFinishing());
		// Besides finishing, the add screen also opens the goods-manifest screen, and that is
		// checked by its class.
		assertEquals(RecomendGoodsManifestActivity.class, next(RecomendGoodsManifestActivity.class).getClass());
		// The order screen only changes once it gets the add screen's result code and intent here.
		shadowOf(a).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		idle();
		// Reads back the same extra the order screen consumed, to get the discount of the one
		// added goods.
		List<RecomOrderEntity.Order> added = (List<RecomOrderEntity.Order>) shadowOf(add).getResultIntent()
				.getSerializableExtra("addGoods");
		// one of 1 more: the goods sits in its category tab, and the price counts it at its discount
		assertEquals(tabs, navTabCount(a));
		// The 0.005 tolerance allows for two-decimal money that does not add up exactly as
		// doubles.
		assertEquals(before + price * added.get(0).getGoods().get(0).getDiscount(), total(a), 0.005);
		boolean found = false;
		// Tabs from index 3 onward are the category tabs, and the search stops at the first tab
		// holding a match.
		for (int t = 3; t < tabs && !found; t++) {
			clickTab(a, t);
			for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
				// A row counts only if it has the same name and is also checked, and |= keeps a
				// match once one is found.
				found |= name.equals(rowText(a, i, R.id.goods_name_tv)) && checked(a, i);
			}
		}
		assertTrue(found);
	}

	@Test
	public void cancellingAPlacedOrderAsksAReasonAndTheTabReloads() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		// The order is priced for 500 and submitted first, so the tab has a placed order to
		// cancel.
		playPricePage(a, 500);
		submit(confirm(a));
		backToTabs(a);
		// order_cancel_btn is never shown: its click is run as the app would run it, through the
		// main tabs, which Robolectric does not make the parent of a tab's screen
		shadowOf(a).setParent(main);
		click(a, R.id.order_cancel_btn);
		// The reason screen is looked for on main and not on a, because the click went through the
		// parent that was set above.
		ShadowActivity.IntentForResult started = startedForResult(main, CouplebackActivity.class);
		assertEquals(1, started.requestCode);
		CouplebackActivity cancel = Robolectric.buildActivity(CouplebackActivity.class, started.intent).setup().get();
		EditText reason = cancel.findViewById(R.id.feedback_edit_content);
		View submit = cancel.findViewById(R.id.actionbar_submit_tv);
		// A reason of spaces only keeps submit disabled.
		reason.setText("   ");
		assertFalse(submit.isEnabled());
		// new char[120] holds 120 NUL characters, and replace turns each into the same character,
		// which gives a reason at the 120 limit.
		reason.setText(new String(new char[120]).replace('\0', '字'));
		reason.setSelection(120);
		// The append past the limit is refused, so the length stays 120 and the remaining-count
		// label reads 0.
		reason.getText().append("多");
		assertEquals(120, reason.length());
		assertEquals("0", text(cancel, R.id.feedback_tv_num));
		reason.setText("订错了");
		assertTrue(submit.isEnabled());
		click(cancel, R.id.actionbar_submit_tv);
		// Submitting waits on the server's answer, so the test polls until the screen finishes.
		waitFor(() -> cancel.isFinishing());
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		shadowOf(main).receiveResult(started.intent, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
		// the tab fetches the order again after 5 seconds: it can be ordered again
		waitFor(() -> a.findViewById(R.id.main_lay).getVisibility() == View.VISIBLE
				&& a.findViewById(R.id.order_recommend_history_lay).getVisibility() == View.GONE
				&& text(a, R.id.order_confirm_tv).equals("订单确认"));
	}
}
