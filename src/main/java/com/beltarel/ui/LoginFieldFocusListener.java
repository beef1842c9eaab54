/*
 * Changes the background of the login screen's userNameLayout as focus moves: the green input
 * background while the field has focus, and the white one once it loses focus.
 */
package com.beltarel.ui;

import android.view.View;

import com.beltarel.R;

/**登录框焦点监听*/
class LoginFieldFocusListener
implements android.view.View.OnFocusChangeListener
{
	final OtherLoginActivity activity;
	
	LoginFieldFocusListener(OtherLoginActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * 根据字段焦点的改变修改界面样式
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if(hasFocus)
		{
			activity.userNameLayout.setBackgroundResource(R.drawable.login_input_bg_green);
			return ;
		}
		else
		{
		activity.userNameLayout.setBackgroundResource(R.drawable.login_input_bg_white);
		return ;
		}
	}
}
