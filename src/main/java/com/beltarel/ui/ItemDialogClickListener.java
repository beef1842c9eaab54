/*
 * Handles a pick from an options dialog on the user-info screen. It shows the chosen text in the
 * row's content view at once, then saves it with a SaveUserInfoTask run on the activity's helper.
 */
package com.beltarel.ui;

import android.content.DialogInterface;

class ItemDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final SettingUserInfoActivity activity;
    private final SettingUserInfoActivity.ViewHolder holder;
    private final String items[];

    ItemDialogClickListener(SettingUserInfoActivity activity, SettingUserInfoActivity.ViewHolder viewholder, String options[])
    {
        super();
        this.activity = activity;
        holder = viewholder;
        items = options;
    }

    /**
     * 显示选中的内容并保存
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        holder.contentView.setText(items[i]);
        // The dialog is not dismissed here but is handed to the task along with the value.
        activity.helper.execute(activity.new SaveUserInfoTask(items[i], dialoginterface));
    }
}
