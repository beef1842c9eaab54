/*
 * Runs the user-info screen's UI updates from codes posted to its Handler, keeping the adapter,
 * the loading dialog and the header image in step with background work.
 */
package com.beltarel.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.beltarel.utils.LogUtils;

class UserInfoHandler extends Handler
{

    final SettingUserInfoActivity activity;

    UserInfoHandler(SettingUserInfoActivity activity)
    {
        super();
        this.activity = activity;
    }
/**
 * 处理发过来的不同消息
 * 分别是:头像上传成功  头像上传失败  显示加载框  用户信息列表项改变
 */
    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        // Code 65539 redraws the list from the adapter's current data.
        case 65539: 
            activity.adapter.notifyDataSetChanged();
            break;

        // There is no null check here, so loadingDialog must exist before code 65540 is sent.
        case 65540: 
            activity.loadingDialog.show();
            break;

        // The dialog is closed only if it exists and is showing, and the header image changes only
        // when photoBitmap has been set.
        case 65538: 
            if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
            {
                activity.loadingDialog.dismiss();
            }
            if(activity.photoBitmap != null)
            {
                activity.headerImageView.setImageBitmap(activity.photoBitmap);
            }
            LogUtils.showCustomToast(activity.context, "\u5934\u50cf\u4e0a\u4f20\u6210\u529f", Toast.LENGTH_SHORT);
            break;

        // Code 65541 closes the dialog in the same way and shows a toast, but leaves the image
        // unchanged.
        case 65541: 
            if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
            {
                activity.loadingDialog.dismiss();
            }
            LogUtils.showCustomToast(activity.context, "\u5934\u50cf\u4e0a\u4f20\u5931\u8d25", Toast.LENGTH_SHORT);
            break;
        }
        
    }
}
