/*
 * Toggles one prize row's checked state when tapped. It flips the boolean stored for the row
 * position in the activity's shared checkedMap and asks the adapter to redraw. It then copies the
 * new state onto the exchange item with the same id as this row's goods.
 */
package com.beltarel.ui;

import android.view.View;

import com.beltarel.entity.PrizeGoods;

class PrizeItemClickListener implements View.OnClickListener
{

	final CashPrizeActivity.PrizeGoodsAdapter adapter;
	private final PrizeGoods goods;
	private final int position;

	PrizeItemClickListener(CashPrizeActivity.PrizeGoodsAdapter adapter, int p, PrizeGoods prizegood)
	{
		super();
		this.adapter = adapter;
		position = p;
		goods = prizegood;
	}

	@Override
	public void onClick(View v)
	{
		// The map must already hold an entry for this position, because a missing key gives null
		// and the unboxing throws.
		if (adapter.activity.checkedMap.get(position).booleanValue())
		{
			adapter.activity.checkedMap.put(position, Boolean.valueOf(false));
		} else
		{
			adapter.activity.checkedMap.put(position, Boolean.valueOf(true));
		}
		adapter.notifyDataSetChanged();
		// Scans the whole list without stopping at a match, so every exchange item sharing the
		// goods id receives the same state.
		for (int k = 0; k < adapter.activity.exchangeItems.size(); k++)
		{
			if (goods.getId() == (adapter.activity.exchangeItems.get(k)).getId())
			{
				(adapter.activity.exchangeItems.get(k)).setChecked((adapter.activity.checkedMap
						.get(position).booleanValue()));
			}
		}
	}
}
