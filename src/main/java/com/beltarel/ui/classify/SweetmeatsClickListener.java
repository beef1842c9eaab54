/*
 * Each tap starts SweetmeatsDialog as a new activity from this screen, with no extras passed and
 * no result requested.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.view.View;

import com.beltarel.widget.SweetmeatsDialog;

class SweetmeatsClickListener implements View.OnClickListener {
	final RecomendOrderMainActivity activity;

	SweetmeatsClickListener(final RecomendOrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SweetmeatsDialog.class);
		activity.startActivity(intent);
	}

}
