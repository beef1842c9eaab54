/*
 * Click handler owned by the user-info list adapter that opens the avatar picker through the
 * adapter's activity; it does not use the clicked view.
 */
package com.beltarel.ui;

import android.view.View;

class SettingItemClickListener
    implements android.view.View.OnClickListener
{
    final SettingUserInfoActivity.UserInfoAdapter owner;

    SettingItemClickListener(SettingUserInfoActivity.UserInfoAdapter adapter)
    {
        super();
        owner = adapter;
    }
/**
 * 显示用户选择更改头像的对话框
 */
    @Override
    public void onClick(View view)
    {
        owner.activity.showAvatarPicker();
    }
}
