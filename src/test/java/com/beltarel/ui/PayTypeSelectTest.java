/*
 * Checks the pay-type picker. It receives paytype and deliverytype as int extras and pre-checks
 * the matching radio button. It returns the choice only when the user confirms. In these cases
 * paytype 1 checks rdb_cod and 0 checks rdb_pay_online, and deliverytype comes back unchanged.
 */
package com.beltarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import com.beltarel.AppTestCase;
import com.beltarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTypeSelectTest extends AppTestCase {

	/** Opens the screen with the extras PayTypeClickListener sends. */
	private PayTypeSelectActivity open(int payType, int deliveryType) {
		Bundle bundle = new Bundle();
		bundle.putInt("paytype", payType);
		bundle.putInt("deliverytype", deliveryType);
		Intent intent = new Intent(app(), PayTypeSelectActivity.class).putExtras(bundle);
		return Robolectric.buildActivity(PayTypeSelectActivity.class, intent).setup().get();
	}

	@Test
	public void chosenPayTypeIsReturned() {
		PayTypeSelectActivity select = open(1, 3);
		assertTrue(((RadioButton) select.findViewById(R.id.rdb_cod)).isChecked());
		// Switching to rdb_pay_online and confirming returns RESULT_OK with paytype 0 and the
		// deliverytype 3 the screen was opened with.
		click(select, R.id.rdb_pay_online);
		click(select, R.id.ensure_lay);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals(0, shadowOf(select).getResultIntent().getIntExtra("paytype", -1));
		assertEquals(3, shadowOf(select).getResultIntent().getIntExtra("deliverytype", -1));
	}

	@Test
	public void closeReturnsNoChoice() {
		PayTypeSelectActivity select = open(0, 0);
		assertTrue(((RadioButton) select.findViewById(R.id.rdb_pay_online)).isChecked());
		click(select, R.id.rdb_cod);
		// The back icon drops the changed selection and finishes with RESULT_CANCELED.
		click(select, R.id.actionbar_back_iv);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
	}
}
