package com.beltarel.ui;

import android.content.DialogInterface;

class GenderDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final SettingUserInfoActivity activity;

    GenderDialogListener(SettingUserInfoActivity settinguserinfoactivity)
    {
        super();
        activity = settinguserinfoactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Item 0 passes 0x10001 and item 1 passes 0x10000. Any other index is ignored.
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
