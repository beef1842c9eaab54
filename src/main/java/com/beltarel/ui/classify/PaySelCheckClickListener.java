/*
 * Click listener for one row of the pay-type list that makes the pay types single-choice through
 * the activity's checkedStates map.
 */
package com.beltarel.ui.classify;

import android.view.View;

import java.util.Iterator;

class PaySelCheckClickListener implements View.OnClickListener
{
    final PaySelActivity.PayTypeAdapter adapter;
    private final int position;

    PaySelCheckClickListener(PaySelActivity.PayTypeAdapter payTypeAdapter, int i)
    {
        this.adapter = payTypeAdapter;
        position = i;
    }

    // Toggles the clicked entry and clears all others
    public void onClick(View view)
    {
        // The new state is read before the loop clears every entry: with row 0 checked, clicking 0
        // leaves none checked, and clicking 1 leaves only 1 checked.
        boolean flag = !adapter.activity.checkedStates.get(Integer.valueOf(position)).booleanValue();
        for (Iterator iterator = adapter.activity.checkedStates.keySet().iterator(); iterator.hasNext(); adapter.activity.checkedStates.put((Integer)iterator.next(), Boolean.valueOf(false)));
        adapter.activity.checkedStates.put(Integer.valueOf(position), Boolean.valueOf(flag));
        adapter.notifyDataSetChanged();
    }
}
