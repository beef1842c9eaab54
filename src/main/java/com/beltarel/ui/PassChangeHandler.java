/*
 * Handler built by the password-change screen, keeping a reference to that activity for handling
 * messages posted to it.
 */
package com.beltarel.ui;

import android.os.Handler;
import android.os.Message;

class PassChangeHandler extends Handler
{

	final SettingUserPassChangeActivity activity;

	PassChangeHandler(SettingUserPassChangeActivity passChangeActivity)
	{
		super();
		activity = passChangeActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{

	}
}
