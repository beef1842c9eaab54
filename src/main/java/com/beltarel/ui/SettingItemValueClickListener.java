/*
 * Handles a click on one value row of the user-info list and keeps that row's key, current value
 * and view holder. The row whose key is the sex label opens a choice dialog on its holder, and
 * every other row opens an edit page with its key and value.
 */
package com.beltarel.ui;

import android.view.View;

import com.beltarel.R;
import com.beltarel.utils.FormatUtils;

class SettingItemValueClickListener
implements android.view.View.OnClickListener
{
	final SettingUserInfoActivity.UserInfoAdapter owner;
	private final String key;
	private final SettingUserInfoActivity.ViewHolder holder;
	private final String value;

	SettingItemValueClickListener(SettingUserInfoActivity.UserInfoAdapter adapter, String itemKey, SettingUserInfoActivity.ViewHolder viewholder, String itemValue)
	{
		super();
		owner = adapter;
		key = itemKey;
		holder = viewholder;
		value = itemValue;
	}

	/**
	 * 判断用户选择更改的相应内容 
	 * 点击的是修改性别则显示对应的修改性别对话框
	 * 点击的是其他项则对应的跳转到相对应的选择修改内容的页面
	 */
	@Override
	public void onClick(View view)
	{
		// The key is compared with the localized userinfo_sex string, so this works only while
		// that row uses the same string as its key.
		if(key.equals(FormatUtils.getStringRes(owner.activity.context, R.string.userinfo_sex)))
		{
			owner.activity.showSexDialog(holder);
		} else
		{
			owner.activity.openEditPage(key, value);
		}
	}
}
