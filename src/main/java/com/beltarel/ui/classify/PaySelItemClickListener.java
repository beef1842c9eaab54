/*
 * Item click listener for PaySelActivity whose onItemClick takes no action, so item clicks change
 * nothing.
 */
package com.beltarel.ui.classify;

import android.view.View;
import android.widget.AdapterView;

class PaySelItemClickListener implements AdapterView.OnItemClickListener
{
    final PaySelActivity activity;

    PaySelItemClickListener(PaySelActivity paysel)
    {
    	this.activity = paysel;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
    }
}
