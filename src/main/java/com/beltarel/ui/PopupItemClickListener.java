/*
 * Handles a tap in the popup list of earlier user names on the login screen. It fills the
 * user-name field with the tapped entry, clears the password field and closes the popup.
 */
package com.beltarel.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class PopupItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final OtherLoginActivity activity;
    private final PopupWindow window;// 弹出框
    private final String[] items;// 列表的项

    PopupItemClickListener(OtherLoginActivity activity, String names[], PopupWindow window)
    {
        super();
        this.activity = activity;
        items = names;
        this.window = window;
    }

    /**
     * 弹出下拉历史用户名列表 当点击某用户名时执行的操作 
     * 设置填充该用户名 并清空该用户之前的密码
     * @param i item的位置
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // The entry is trimmed, so a stored " abc " fills the field as "abc".
        activity.userNameEdit.setText(items[i].toString().trim());
        // Clearing the field means no password from the previously entered account stays with the
        // newly chosen name.
        activity.passwordEdit.setText("");
        // The isShowing check skips dismiss when the popup is already closed.
        if(window.isShowing())
        {
            window.dismiss();
            return;
        } else
        {
            return;
        }
    }
}
