package com.beltarel.recommend;

import android.app.Activity;
import android.content.Intent;

import com.beltarel.R;
import com.beltarel.order.OrderGoodsListActivity;
import com.beltarel.order.ReOrderHistoryDetailActivity;
import com.beltarel.ui.classify.RecomendOrderConfirmActivity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;
import com.beltarel.widget.OrderRecomendConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Submitting the recommended order, the server's answers and the placed order on the tab (J5, J11). */
public class RecommendedSubmitTest extends RecommendTestCase {

	@Test
	public void submittedOrderShowsConfirmedOnTheTabAndOpensItsDetail() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		double total = total(a);
		double pay = playPricePage(a, 500);
		RecomendOrderConfirmActivity c = confirm(a);
		// coupons 10 and 20 are taken off the discounted amount
		assertEquals("已使用30元", text(c, R.id.use_coupons_value_tv));
		assertEquals("实付款: ￥" + r2(pay - 30), text(c, R.id.fact_price_total));
		submit(c);
		backToTabs(a);
		assertTrue(ShadowToast.showedToast("提交成功"));
		assertTrue(text(a, R.id.orderno_tv).startsWith("订单编号: "));
		assertEquals("货到付款(刷pos)", text(a, R.id.pay_type_tv));
		assertEquals(String.format("%.2f", total), text(a, R.id.total_price_tv));
		assertEquals(r2(pay - 30) + "", text(a, R.id.total_dis_price_tv));
		// the order's detail and its goods
		click(a, R.id.order_recommend_history_lay);
		ReOrderHistoryDetailActivity detail = next(ReOrderHistoryDetailActivity.class);
		assertEquals(text(a, R.id.orderno_tv).substring(6), detail.getIntent().getStringExtra("orderNo"));
		assertEquals(total, detail.getIntent().getDoubleExtra("orderTotal", 0), 0.005);
		click(a, R.id.goods_info_lay);
		OrderGoodsListActivity goods = next(OrderGoodsListActivity.class);
		assertTrue(goods.getIntent().getSerializableExtra("goodsmanifest") != null);
	}

	@Test
	public void serverRefusesARepeatAndTooMuchRebate() throws Exception {
		RecomendOrderMainActivity a = open("shop01", "123456");
		double pay = playPricePage(a, 500);
		RecomendOrderConfirmActivity c = confirm(a);
		Intent sameOrder = c.getIntent();
		// as if the price page had given 50 more off than the order's discount
		Activity cheat = Robolectric.buildActivity(RecomendOrderConfirmActivity.class,
				new Intent(sameOrder).putExtra("disCountAmt", r2(pay - 50))).setup().get();
		waitFor(() -> text(cheat, R.id.use_coupons_value_tv).startsWith("已使用"));
		submit((RecomendOrderConfirmActivity) cheat);
		waitFor(() -> ShadowToast.showedToast("非法返利！"));
		submit(c);
		waitFor(() -> ShadowToast.showedToast("提交成功"));
		// the same recommended order again
		RecomendOrderConfirmActivity again = Robolectric.buildActivity(RecomendOrderConfirmActivity.class, sameOrder)
				.setup().get();
		// its coupons went with the first submit
		waitFor(() -> text(again, R.id.use_coupons_value_tv).equals("没有可用优惠券"));
		submit(again);
		waitFor(() -> ShadowToast.showedToast("该推荐订单已提交,请勿重复下单"));
	}

	@Test
	public void stockThatMovedIsAdjustedAndTheOrderGoesThrough() throws Exception {
		// 康师傅绿茶 (9折) kept out: OrderRecomendConfirmDialog works out the rebate at full price
		server.setStock("100201", 0);
		RecomendOrderMainActivity a = open("shop01", "123456");
		double total = total(a);
		double pay = playPricePage(a, 500);
		RecomendOrderConfirmActivity c = confirm(a);
		// 农夫山泉 (a hot seller, always recommended) sold out but one
		server.setStock("100301", 1);
		submit(c);
		ShadowActivity.IntentForResult adjust = startedForResult(c, OrderRecomendConfirmDialog.class);
		OrderRecomendConfirmDialog dialog = Robolectric.buildActivity(OrderRecomendConfirmDialog.class, adjust.intent)
				.setup().get();
		assertEquals("农夫山泉", text(dialog, R.id.order_recomend_item_name));
		click(dialog, R.id.dialog_order_recomend_ok_lay);
		shadowOf(c).receiveResult(adjust.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idle();
		submit(c);
		backToTabs(a);
		// the order holds one 农夫山泉 and keeps the rebate of the order as first confirmed
		double adjusted = Double.parseDouble(text(a, R.id.total_price_tv));
		assertTrue(adjusted < total);
		assertEquals(r2(adjusted - (total - pay) - 30) + "", text(a, R.id.total_dis_price_tv));
	}
}
