package com.beltarel.ui;

import android.widget.CompoundButton;

class LoginRememberCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final OtherLoginActivity activity;

	LoginRememberCheckListener(OtherLoginActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean flag)
    {
		// The stored flag comes from toggling isAutoLogin, not from flag. The box is then set to
		// match the stored value.
		activity.settings.put("login_info", Boolean.valueOf(activity.isAutoLogin = !activity.isAutoLogin));
		activity.autoLoginCheck.setChecked(activity.isAutoLogin);
    }

}
