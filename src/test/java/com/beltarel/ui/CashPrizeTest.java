/*
 * Drives the cash-prize flow in Robolectric. A logged-in user opens the prize list screen and
 * launches the picker from its add button. Quantities are changed in the picker, and the picker's
 * result is handed back to the list, which then returns the chosen goods to its own caller.
 * picker() logs in, builds both screens and stores the list screen and the picker's launch intent
 * in fields, so each test calls it before touching prizes or pickerIntent. Results are passed
 * between the screens by hand with receiveResult.
 */
package com.beltarel.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.entity.PrizeGoods;
import com.beltarel.widget.CashPrizeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CashPrizeTest extends AppTestCase {

	/**
	 * Set by picker(); the list screen that receives the picker's result and later returns the
	 * whole selection to its caller.
	 */
	private CashPrizeActivity prizes;
	/**
	 * The intent the list screen started for a result; receiveResult has to be given this same
	 * intent to match the pending request.
	 */
	private Intent pickerIntent;

	/** Logs in, opens the prize list as CashPrizeClickListener does, then its picker, loaded. */
	private CashPrizeDialog picker() throws Exception {
		login("shop01", "123456");
		prizes = Robolectric.buildActivity(CashPrizeActivity.class).setup().get();
		click(prizes, R.id.cashprize_add_btn);
		// Taking the next started-for-result intent checks that the add button launched something,
		// and lets the picker be built with exactly the extras the list sent.
		pickerIntent = shadowOf(prizes).getNextStartedActivityForResult().intent;
		CashPrizeDialog picker = Robolectric.buildActivity(CashPrizeDialog.class, pickerIntent).setup().get();
		ListView list = picker.findViewById(R.id.cashprize_list);
		// The picker's adapter is checked by polling, because reading rows while it is still null
		// would throw in row().
		waitFor(() -> list.getAdapter() != null);
		return picker;
	}

	/**
	 * Builds a fresh row view from the adapter, so the row shows the adapter's current data;
	 * callers fetch the row again after each click to see the new state. screen must be an
	 * Activity, or the cast fails.
	 */
	private View row(Object screen, int list, int position) {
		ListView view = ((android.app.Activity) screen).findViewById(list);
		return view.getAdapter().getView(position, null, view);
	}

	@Test
	public void chosenPrizeReturnsThroughTheListScreen() throws Exception {
		CashPrizeDialog picker = picker();
		assertEquals("可口可乐", text(row(picker, R.id.cashprize_list, 0), R.id.cashprize_goods_name_tv));
		// One press of plus on the first row must make its count read 2, the quantity the list
		// screen then has to show and return.
		row(picker, R.id.cashprize_list, 0).findViewById(R.id.cashprize_shop_plus_iv).performClick();
		assertEquals("2", text(row(picker, R.id.cashprize_list, 0), R.id.cashprize_shop_count_tv));
		click(picker, R.id.dialog_cashprize_ok_lay);
		// The picker finishes with result code 1, and that same code is passed to the list screen
		// below.
		assertEquals(1, shadowOf(picker).getResultCode());
		shadowOf(prizes).receiveResult(pickerIntent, 1, shadowOf(picker).getResultIntent());

		ListView chosen = prizes.findViewById(R.id.cashprize_list);
		// Only the picked good comes across, and its quantity of 2 survives the hand-off.
		assertEquals(1, chosen.getAdapter().getCount());
		assertEquals("2", text(row(prizes, R.id.cashprize_list, 0), R.id.prizegoods_goods_qty_tv));
		click(prizes, R.id.activitycashprize_ok_lay);
		// The list screen reports to its caller with result code 4 and a serializable list under
		// prizeordersExchangeItems.
		assertEquals(4, shadowOf(prizes).getResultCode());
		List<PrizeGoods> items = (List<PrizeGoods>) shadowOf(prizes).getResultIntent().getSerializableExtra("prizeordersExchangeItems");
		assertEquals(1, items.size());
		assertEquals(2, items.get(0).getGoodsQty());
	}

	@Test
	public void pickerChecksQuantitiesAndTabsAndListRemovesItems() throws Exception {
		CashPrizeDialog picker = picker();
		// Confirming with nothing chosen must only toast and keep the picker open.
		click(picker, R.id.dialog_cashprize_ok_lay);
		assertEquals("未选择兑换选项！", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		// After two minus presses the second row reads 0; tapping its goods image then checks the
		// row and shows a count of 1.
		row(picker, R.id.cashprize_list, 1).findViewById(R.id.cashprize_shop_sub_iv).performClick();
		row(picker, R.id.cashprize_list, 1).findViewById(R.id.cashprize_shop_sub_iv).performClick();
		assertEquals("0", text(row(picker, R.id.cashprize_list, 1), R.id.cashprize_shop_count_tv));
		row(picker, R.id.cashprize_list, 1).findViewById(R.id.cashprize_goods_image).performClick();
		View noodles = row(picker, R.id.cashprize_list, 1);
		assertTrue(((android.widget.CheckBox) noodles.findViewById(R.id.cashprize_checkBox)).isChecked());
		assertEquals("1", text(noodles, R.id.cashprize_shop_count_tv));

		// The exchange-cash tab replaces the list with a single cash item, so position 0 now means
		// that item. The goods picked before the switch must survive it, as the two rows on the
		// list screen show.
		click(picker, R.id.dialog_cashprize_exchangecash_lay);
		ListView list = picker.findViewById(R.id.cashprize_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("10元现金", text(row(picker, R.id.cashprize_list, 0), R.id.cashprize_goods_name_tv));
		row(picker, R.id.cashprize_list, 0).findViewById(R.id.cashprize_shop_plus_iv).performClick();
		click(picker, R.id.dialog_cashprize_ok_lay);
		shadowOf(prizes).receiveResult(pickerIntent, 1, shadowOf(picker).getResultIntent());

		ListView chosen = prizes.findViewById(R.id.cashprize_list);
		assertEquals(2, chosen.getAdapter().getCount());
		// Edit mode exposes the row checkboxes; ticking row 0 and removing it leaves the other
		// item, now at position 0.
		click(prizes, R.id.cashprize_edit_tv);
		row(prizes, R.id.cashprize_list, 0).findViewById(R.id.prizegoods_checkbox_lay).performClick();
		click(prizes, R.id.cashprize_remove_tv);
		assertEquals(1, chosen.getAdapter().getCount());
		assertEquals("饮料瓶盖", text(row(prizes, R.id.cashprize_list, 0), R.id.prizegoods_name_tv));
	}
}
