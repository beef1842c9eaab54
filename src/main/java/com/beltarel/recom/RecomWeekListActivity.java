/*
 * Tabbed screen on IndicatorFragmentActivity with two tabs, a delivery list fragment and a price
 * list fragment, each titled from a string resource.
 */
package com.beltarel.recom;

import android.os.Bundle;

import com.beltarel.R;
import com.beltarel.recom.delivery.DeliveryListFragment;
import com.beltarel.recom.delivery.PriceListFragment;

import java.util.List;

public class RecomWeekListActivity extends IndicatorFragmentActivity {
	@Override
	protected int initTabs(List<SavedState> list) {
		list.add(new SavedState(0, this.getString(R.string.fragment_deliverylist),
				DeliveryListFragment.class));
		list.add(new SavedState(1, this.getString(R.string.fragment_pricelist), PriceListFragment.class));
		// The returned 0 equals the id given to the delivery list tab.
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
