/*
 * Close button handler for the main settings screen: it only finishes the activity.
 */
package com.beltarel.ui;

import android.view.View;

class SettingMainCloseListener
    implements android.view.View.OnClickListener
{
	final SettingMainActivity activity;
	
	SettingMainCloseListener(SettingMainActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
