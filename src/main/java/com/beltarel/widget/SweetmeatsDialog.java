/*
 * Shows the dialog_sweetmeats layout as an activity and finishes it when its back button is
 * clicked.
 */
package com.beltarel.widget;

import android.os.Bundle;
import android.view.View;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;

/**
 * 天天推荐说明, shown as a dialog over the recommended order; the back button closes it.
 */
public class SweetmeatsDialog extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sweetmeats);
		findView(R.id.dialog_sweetmeats_back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's own click handling runs before the back-button check, for every click.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dialog_sweetmeats_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
