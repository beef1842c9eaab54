package com.beltarel.recommend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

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

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Submitting the recommended order, the server's answers and the placed order on the tab. */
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
		ListView list = goods.findViewById(R.id.goods_manifest_lv);
		ImageView image = list.getAdapter().getView(0, null, list).findViewById(R.id.goods_image);
		waitFor(() -> showsServerPicture(image));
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

	/** Waits for the adjust dialog the confirm screen opens on a 1007, checks its first goods and confirms it. */
	private void adjust(RecomendOrderConfirmActivity c, String firstGoods) throws Exception {
		ShadowActivity.IntentForResult adjust = startedForResult(c, OrderRecomendConfirmDialog.class);
		OrderRecomendConfirmDialog dialog = Robolectric.buildActivity(OrderRecomendConfirmDialog.class, adjust.intent)
				.setup().get();
		assertEquals(firstGoods, text(dialog, R.id.order_recomend_item_name));
		click(dialog, R.id.dialog_order_recomend_ok_lay);
		shadowOf(c).receiveResult(adjust.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idle();
	}

	@Test
	public void stockThatMovedIsAdjustedAndTheOrderGoesThrough() throws Exception {
		// bought lately, the order holds 康师傅绿茶 (at 9折, one as last time), 可口可乐大瓶 and two 农夫山泉
		placeOrder("100201", 1, 45.00, 42.00, "SMW0");
		placeOrder("100103", 1, 39.00, 37.50, "SMW0");
		placeOrder("100301", 2, 36.00, 33.60, "SMW0");
		RecomendOrderMainActivity a = open("shop01", "123456");
		playPricePage(a, 500);
		RecomendOrderConfirmActivity c = confirm(a);
		// one answer with both: 农夫山泉 sold out but one, 可口可乐大瓶 gone
		server.setStock("100301", 1);
		server.setStock("100103", 0);
		submit(c);
		// the dialog applies the changed goods only, so the next submit comes back with the offline one
		adjust(c, "农夫山泉");
		submit(c);
		adjust(c, "可口可乐大瓶");
		submit(c);
		backToTabs(a);
		assertTrue(ShadowToast.showedToast("提交成功"));
		// the stored order holds one 农夫山泉 and no 可口可乐大瓶
		click(a, R.id.goods_info_lay);
		OrderGoodsListActivity goods = next(OrderGoodsListActivity.class);
		ListView list = goods.findViewById(R.id.goods_manifest_lv);
		Map<String, String> counts = new HashMap<String, String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			counts.put(text(row, R.id.goods_name_tv), text(row, R.id.goods_count_tv));
		}
		assertEquals("× 1", counts.get("农夫山泉"));
		assertEquals("× 1", counts.get("康师傅绿茶"));
		assertFalse(counts.containsKey("可口可乐大瓶"));
	}
}
