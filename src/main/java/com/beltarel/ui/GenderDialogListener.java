/*
 * Turns the item picked in a list dialog into a code passed to the user-info activity's
 * setupActionBar.
 */
package com.beltarel.ui;

import android.content.DialogInterface;

class GenderDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final SettingUserInfoActivity activity;

    GenderDialogListener(SettingUserInfoActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        // i is the clicked item position: 0 sends 0x10001, 1 sends 0x10000, and any other position
        // does nothing.
        switch(i)
        {
        case 0:
            activity.setupActionBar(0x10001);
            break;
        case 1:
            activity.setupActionBar(0x10000);
            break;
        default:
            break;
        }
    }
}
