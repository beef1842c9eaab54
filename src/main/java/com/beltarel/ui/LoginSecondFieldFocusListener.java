/*
 * Changes the background of the login screen's passwordLayout as focus changes: green while the
 * field has focus and white after focus leaves, in the same way as the user-name field.
 */
package com.beltarel.ui;

import android.view.View;

import com.beltarel.R;

class LoginSecondFieldFocusListener
    implements android.view.View.OnFocusChangeListener
{
	
	final OtherLoginActivity activity;

	LoginSecondFieldFocusListener(OtherLoginActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
    public void onFocusChange(View view, boolean flag)
    {
        if(flag)
        {
        	activity.passwordLayout.setBackgroundResource(R.drawable.login_input_bg_green);
            return;
        }else
        {
        	activity.passwordLayout.setBackgroundResource(R.drawable.login_input_bg_white);
            return;
        }
    }
}
