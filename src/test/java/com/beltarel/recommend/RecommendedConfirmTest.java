/*
 * Checks the confirm screen reached from the recommended order: how coupons are picked from the
 * goods total and chosen by hand, the 500 minimum for submitting, switching to online payment, and
 * cash prizes together with the goods list. Each test opens an order, plays the price page for an
 * amount and opens the confirm screen. It then drives the child screens that screen starts for a
 * result and passes their results back with receiveResult. The two private helpers narrow the
 * order down to one goods, and click a row of any list by building that row from the list's
 * adapter.
 */
package com.beltarel.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.beltarel.R;
import com.beltarel.ui.CashPrizeActivity;
import com.beltarel.ui.PayTypeSelectActivity;
import com.beltarel.ui.classify.CouponsConfirmActivity;
import com.beltarel.ui.classify.PaySelActivity;
import com.beltarel.ui.classify.RecomendGoodsManifestActivity;
import com.beltarel.ui.classify.RecomendOrderConfirmActivity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;
import com.beltarel.widget.CashPrizeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The confirm screen: coupons, pay type, cash prizes and the goods list. */
public class RecommendedConfirmTest extends RecommendTestCase {

	/** Leaves only 可口可乐 (49.90) checked, as many as it takes to reach the amount. */
	private void onlyCokeUpTo(RecomendOrderMainActivity a, double amount) {
		// Everything is unchecked first, so only the first goods of tab 0 counts toward the total.
		uncheckAll(a);
		clickTab(a, 0);
		clickRow(a, 0, R.id.goods_image);
		// The loop raises the quantity one at a time and stops at the first total not below
		// amount. At 49.90 each and starting from one, 500 takes eleven, which is 548.90.
		while (total(a) < amount) {
			clickRow(a, 0, R.id.shop_plus_iv);
		}
	}

	private static void clickListRow(android.app.Activity a, int listId, int i, int id) {
		ListView list = a.findViewById(listId);
		// getView with a null convertView builds a new row without any layout pass, and the
		// listeners the adapter sets on it are what gets clicked. An id of 0 clicks the whole row.
		View row = list.getAdapter().getView(i, null, list);
		(id == 0 ? row : row.findViewById(id)).performClick();
	}

	@Test
	public void couponsArePickedByTheGoodsTotalAndChosenByHandUpToTheLimit() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		onlyCokeUpTo(a, 500);
		// The amount the price page returns is the base for the payable text checked below.
		double pay = playPricePage(a, 500);
		RecomendOrderConfirmActivity c = confirm(a);
		// 500 to 1000 takes one coupon: the first, 10
		assertEquals("已使用10元", text(c, R.id.use_coupons_value_tv));
		click(c, R.id.use_coupons_lay);
		ShadowActivity.IntentForResult started = startedForResult(c, CouponsConfirmActivity.class);
		// The count extra is the number of coupons this total allows, which is one for 500 to
		// 1000.
		assertEquals(1, started.intent.getIntExtra("count", -1));
		CouponsConfirmActivity coupons = Robolectric.buildActivity(CouponsConfirmActivity.class, started.intent).setup().get();
		// Choosing a second coupon while one is held is refused with a toast.
		clickListRow(coupons, R.id.activity_coupons_mian_list, 1, 0);
		assertEquals("最多只能选择1张优惠劵", ShadowToast.getTextOfLatestToast());
		// Deselecting the first coupon frees the only slot, so the second one, worth 20, can be
		// chosen.
		clickListRow(coupons, R.id.activity_coupons_mian_list, 0, 0);
		clickListRow(coupons, R.id.activity_coupons_mian_list, 1, 0);
		click(coupons, R.id.coupon_ok_lay);
		shadowOf(c).receiveResult(started.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("已使用20元", text(c, R.id.use_coupons_value_tv));
		// Only the chosen 20 is taken off the amount the price page gave.
		assertEquals("实付款: ￥" + r2(pay - 20), text(c, R.id.fact_price_total));
	}

	@Test
	public void underFiveHundredThereAreNoCouponsAndNoSubmit() throws Exception {
		// shop02 may order from 300
		RecomendOrderMainActivity a = open("shop02", "abc123");
		onlyCokeUpTo(a, 300);
		playPricePage(a, 300);
		RecomendOrderConfirmActivity c = confirm(a);
		assertEquals("没有可用优惠券", text(c, R.id.use_coupons_value_tv));
		// Under 500 the coupon row does not react at all.
		assertFalse(c.findViewById(R.id.use_coupons_lay).isClickable());
		click(c, R.id.submit_order_lay);
		// The shop may build an order from 300, but submitting still needs 500.
		assertEquals("订单金额须满500才可下单！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlinePayPlacesTheOrderAndOpensThePayScreen() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		double pay = playPricePage(a, 500);
		RecomendOrderConfirmActivity c = confirm(a);
		// The pay row opens the pay-type screen, and the choice comes back as a result.
		click(c, R.id.pay_delivery_lay);
		ShadowActivity.IntentForResult started = startedForResult(c, PayTypeSelectActivity.class);
		PayTypeSelectActivity payType = Robolectric.buildActivity(PayTypeSelectActivity.class, started.intent).setup().get();
		click(payType, R.id.rdb_pay_online);
		click(payType, R.id.ensure_lay);
		shadowOf(c).receiveResult(started.intent, shadowOf(payType).getResultCode(), shadowOf(payType).getResultIntent());
		assertEquals("在线支付", text(c, R.id.pay_tv));
		click(c, R.id.submit_order_lay);
		waitFor(() -> c.isFinishing());
		assertTrue(ShadowToast.showedToast("提交成功"));
		// the pay screen opens over the main tabs
		Intent paySel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PaySelActivity.class.getName(), paySel.getComponent().getClassName());
		assertTrue(paySel.getBooleanExtra("isRecom", false));
		assertTrue(paySel.getStringExtra("orderNo").length() > 0);
		// what the order was placed for: coupons 10 and 20 off
		assertEquals(r2(pay - 30) + "", paySel.getStringExtra("orderPrice"));
		// Takes the main tabs screen that was started with the pay screen.
		next(com.beltarel.ui.MainTabActivity.class);
	}

	@Test
	public void cashPrizesChosenOnTheConfirmScreenGoWithTheOrder() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		playPricePage(a, 500);
		RecomendOrderConfirmActivity c = confirm(a);
		click(c, R.id.cash_prize_lay);
		ShadowActivity.IntentForResult prizeScreen = startedForResult(c, CashPrizeActivity.class);
		CashPrizeActivity prizes = Robolectric.buildActivity(CashPrizeActivity.class, prizeScreen.intent).setup().get();
		click(prizes, R.id.cashprize_add_btn);
		// The results nest, so the pick dialog's result goes to the prizes screen first, and the
		// prizes screen's result then goes to the confirm screen.
		ShadowActivity.IntentForResult pickScreen = startedForResult(prizes, CashPrizeDialog.class);
		CashPrizeDialog pick = Robolectric.buildActivity(CashPrizeDialog.class, pickScreen.intent).setup().get();
		// The prize list fills in later, so its rows can only be clicked once the adapter is set.
		waitFor(() -> ((ListView) pick.findViewById(R.id.cashprize_list)).getAdapter() != null);
		clickListRow(pick, R.id.cashprize_list, 0, R.id.cashprize_goods_image);
		click(pick, R.id.dialog_cashprize_ok_lay);
		shadowOf(prizes).receiveResult(pickScreen.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		click(prizes, R.id.activitycashprize_ok_lay);
		shadowOf(c).receiveResult(prizeScreen.intent, shadowOf(prizes).getResultCode(), shadowOf(prizes).getResultIntent());
		assertEquals(View.VISIBLE, c.findViewById(R.id.prizegoods_info_lay).getVisibility());
		assertEquals("共1种", text(c, R.id.prizegoods_count_total));
		// the goods list of the order
		click(c, R.id.goods_info_lay);
		RecomendGoodsManifestActivity manifest = next(RecomendGoodsManifestActivity.class);
		// The manifest is given the order's goods as a serializable list in its intent.
		assertTrue(((List<?>) manifest.getIntent().getSerializableExtra("goodsmanifest")).size() > 0);
		submit(c);
		waitFor(() -> c.isFinishing());
		assertTrue(ShadowToast.showedToast("提交成功"));
	}
}
