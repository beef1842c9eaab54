/*
 * Back button handler for the user-info screen: it sets result code 5 and then finishes, since
 * setResult must come first to reach the caller.
 */
package com.beltarel.ui;

import android.view.View;

class UserInfoBackClickListener
    implements android.view.View.OnClickListener
{
	final SettingUserInfoActivity activity;
	
	UserInfoBackClickListener(SettingUserInfoActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * 设置完成回到上级菜单
	 */
	@Override
	public void onClick(View view)
	{
		activity.setResult(5);
		activity.finish();
	}

}
