/*
 * Drives PaySelActivity from three starting points: the cart's confirmation with online payment,
 * the order history, and a recommended order that has no order number yet. The helpers build the
 * screen, check a pay-type row through the list's adapter, and answer the pay password dialog.
 * Tests then read toasts, the next started activity, and the stored order's pay type code and paid
 * flag. Neither pay type ends with a paid order: row 0 reports that payment failed, and row 1 only
 * changes the stored pay type code.
 */
package com.beltarel.cart;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.beltarel.R;
import com.beltarel.entity.shop.FreeOrderHistory;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.classify.OrderConfirmActivity;
import com.beltarel.ui.classify.PaySelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an order (PaySelActivity) from the cart's confirmation, the recommended
 * order's confirmation and the order history. Alipay and WeChat are stand-ins that never pay.
 */
public class PayTest extends CartTestCase {

	/** Cart → confirmation with online payment → the payment screen it opens. */
	private PaySelActivity payFromCart() throws Exception {
		// The order is placed with online payment, which stores it unpaid and opens the payment
		// screen that next returns.
		MainTabActivity main = login("shop01", "123456");
		put("100101", 20);
		OrderConfirmActivity confirm = checkout(openCart(main));
		chooseOnlinePay(confirm);
		click(confirm, R.id.submit_order_lay);
		settle(confirm);
		return next(PaySelActivity.class);
	}

	/** The payment screen as the order history's detail screen starts it for an unpaid order. */
	private PaySelActivity payFromHistory() throws Exception {
		login("shop01", "123456");
		// The history order is stored unpaid with pay type code SMW5, the same code the cart's
		// online submit gives.
		placeOrder("100101", 20, 49.9, 49.9, "SMW5");
		FreeOrderHistory order = orders().get(0);
		// The extras match what the history detail screen passes. The price is the order total
		// turned into a string by concatenation.
		Intent intent = new Intent(app(), PaySelActivity.class)
				.putExtra("orderNo", order.getPlIdRaw())
				.putExtra("goodsmanifest", (Serializable) shop().getOrderDetails("getItem", order.getPlIdRaw()))
				.putExtra("isfrom", "hisorder")
				.putExtra("orderPrice", order.getTotalPrice() + "");
		return Robolectric.buildActivity(PaySelActivity.class, intent).setup().get();
	}

	/** Checks pay type row i (0 Alipay, 1 WeChat). */
	private void choose(PaySelActivity pay, int i) {
		ListView types = pay.findViewById(R.id.paytypesel);
		// The click goes to a row view the adapter has just made. The checked state must live in
		// the adapter, because typeRow later builds fresh views and still sees the mark.
		types.getAdapter().getView(i, null, types).findViewById(R.id.pay_lay).performClick();
	}

	private String typeRow(PaySelActivity pay, int i) {
		ListView types = pay.findViewById(R.id.paytypesel);
		View row = types.getAdapter().getView(i, null, types);
		// Both descriptions are joined, so a checked row reads as its name followed by ✔.
		return text(row, R.id.pay_desc) + text(row, R.id.pay_desc1);
	}

	/** Clicks pay and answers the pay password dialog. */
	private void payWithPassword(PaySelActivity pay, String password) throws Exception {
		click(pay, R.id.pay_confirm_lay);
		// The password dialog is the latest dialog shown. Its input is found by searching the
		// window's decor view, since no id is used.
		Dialog dialog = ShadowDialog.getLatestDialog();
		editText(dialog.getWindow().getDecorView()).setText(password);
		clickButton(dialog, "确定");
		settle(pay);
	}

	/**
	 * Searches depth first and returns the first EditText met, or null if there is none. For a
	 * view that is not a ViewGroup the loop stops at once.
	 */
	private EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void alipayFromTheCartShowsPaymentFailedAndTheOrderStaysUnpaid() throws Exception {
		PaySelActivity pay = payFromCart();
		FreeOrderHistory order = orders().get(0);
		// The screen shows the raw order number, the price with ￥, and an editable amount without
		// the sign.
		assertEquals(order.getPlIdRaw(), text(pay, R.id.orderid_tv));
		assertEquals("￥998.0", text(pay, R.id.orderprice_tv));
		assertEquals("998.0", text(pay, R.id.fact_orderprice_et));
		assertEquals("支付宝支付", typeRow(pay, 0));
		assertEquals("微信支付", typeRow(pay, 1));

		choose(pay, 0);
		assertEquals("支付宝支付✔", typeRow(pay, 0));
		payWithPassword(pay, "");
		// The failure toast arrives asynchronously, so the test waits for it. Afterwards no screen
		// has opened and the order keeps its unpaid state and SMW5 code.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("0", orders().get(0).getIsPaid());
		assertEquals("SMW5", orders().get(0).getPayType());
	}

	@Test
	public void weChatFromTheCartGetsAPrepayOrderButNothingIsPaid() throws Exception {
		PaySelActivity pay = payFromCart();
		choose(pay, 1);
		payWithPassword(pay, "");
		FreeOrderHistory order = orders().get(0);
		// Only the pay type code moves to SMW6. The order stays unpaid, the password dialog is
		// closed and the payment screen stays open.
		assertEquals("SMW6", order.getPayType());
		assertEquals("0", order.getIsPaid());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void weChatFromTheOrderHistoryGetsAPrepayOrderButNothingIsPaid() throws Exception {
		PaySelActivity pay = payFromHistory();
		assertEquals("￥998.0", text(pay, R.id.orderprice_tv));
		choose(pay, 1);
		payWithPassword(pay, "");
		assertEquals("SMW6", orders().get(0).getPayType());
		assertEquals("0", orders().get(0).getIsPaid());
	}

	/** As OrderConfirmHandler2 starts it: no order number yet, isRecom, the discounted price. */
	@Test
	public void alipayFromTheRecommendedOrderShowsPaymentFailed() throws Exception {
		login("shop01", "123456");
		Intent intent = new Intent(app(), PaySelActivity.class).putExtra("orderNo", "")
				.putExtra("isRecom", true).putExtra("orderPrice", "980.0");
		PaySelActivity pay = Robolectric.buildActivity(PaySelActivity.class, intent).setup().get();
		// With an empty order number the order-number row is hidden, and the screen shows the
		// price it was given.
		assertEquals(View.GONE, pay.findViewById(R.id.order_no_lay).getVisibility());
		assertEquals("￥980.0", text(pay, R.id.orderprice_tv));
		choose(pay, 0);
		payWithPassword(pay, "");
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Paying needs one pay type (the last one checked), the pay password, the order's amount and
	 * goods still in stock; the amount keeps two decimals at most.
	 */
	@Test
	public void payChecksTypePasswordAndStock() throws Exception {
		PaySelActivity pay = payFromHistory();
		click(pay, R.id.pay_confirm_lay);
		// Paying with no row checked stops at once.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		choose(pay, 0);
		// Checking row 1 after row 0 unchecks row 0, so one type at most is checked.
		choose(pay, 1);
		assertEquals("支付宝支付", typeRow(pay, 0));
		assertEquals("微信支付✔", typeRow(pay, 1));

		EditText amount = pay.findViewById(R.id.fact_orderprice_et);
		// Input is cut to two decimals rather than rounded: 998.456 becomes 998.45, not 998.46.
		amount.setText("998.456");
		assertEquals("998.45", amount.getText().toString());

		// The wrong password is refused. The next password passes that check and stops on the
		// amount, because 998.45 differs from the order's 998.0.
		payWithPassword(pay, "123456");
		assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());
		payWithPassword(pay, "");
		assertEquals("支付金额与订单不符", ShadowToast.getTextOfLatestToast());
		amount.setText("998.0");

		// A stock of 10 is below the 20 ordered, so paying stops and the stored pay type stays
		// SMW5.
		server.setStock("100101", 10);
		payWithPassword(pay, "");
		assertEquals("支付失败,有商品无库存或限购,请重新选择商品", ShadowToast.getTextOfLatestToast());
		assertEquals("SMW5", orders().get(0).getPayType());
	}
}
