/*
 * Handles result codes posted to the login activity's Handler and turns each one into a UI step.
 * Every known code except 261 first closes the loading dialog if there is one. Each code then does
 * one of these: opens the main tab screen and starts the download service, reopens the login
 * screen, shows a toast, or shows a support dialog whose buttons go to DialPhoneListener.
 */
package com.beltarel.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.component.DownAndDeamonService;
import com.beltarel.utils.LogUtils;
import com.beltarel.widget.TipsDialog;

class LoginHandler extends Handler
{
    final OtherLoginActivity activity;

    LoginHandler(OtherLoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * 不同的消息的返回执行的操作不同
     */
    @Override
    public void handleMessage(Message msg)
    {
        // String.valueOf gives the text "null" when obj is null, and only case 4097 uses this
        // text.
        String msgContent = String.valueOf(msg.obj);
        switch (msg.what)
        {
        // On success the handler opens the main tab screen, starts the background service, then
        // finishes so that Back cannot return to login.
        case 259:
            if(activity.loadingDialog != null)
            {
                activity.loadingDialog.dismiss();
            }
            activity.navigateTo(activity.getApplicationContext(), MainTabActivity.class);
            activity.startService(new Intent(activity.getApplicationContext(), DownAndDeamonService.class));
            activity.finish();
            break;
        // Only closes the loading dialog and leaves the user on the login screen.
        case 262:
            if(activity.loadingDialog != null)
            {
                activity.loadingDialog.dismiss();
            }
            break;
        // The dialog stays open with new text while a PromotesLoader for tipText runs.
        case 261:
           if((activity.loadingDialog != null))
           {
               activity.loadingDialog.setMessage(R.string.get_prd_promote);
           }
           activity.helper.execute(activity.new PromotesLoader(activity.tipText));
            break;
        // Codes 263 and 264 act the same way: they show a fixed toast, open a new login screen and
        // finish this one.
        case 263:
            if(activity.loadingDialog != null)
            {
                activity.loadingDialog.dismiss();
            }

            LogUtils.showCustomToast(activity.getApplicationContext(), "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", Toast.LENGTH_SHORT);
            activity.navigateTo(activity.getApplicationContext(), OtherLoginActivity.class);
            activity.finish();
            break;
        case 264:
            if(activity.loadingDialog != null)
            {
                activity.loadingDialog.dismiss();
            }
            LogUtils.showCustomToast(activity.getApplicationContext(), "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", Toast.LENGTH_SHORT);
            activity.navigateTo(activity.getApplicationContext(), OtherLoginActivity.class);
            activity.finish();
            break;
        // Code 265 shows the same fixed toast but keeps the current screen open.
        case 265:
            if(activity.loadingDialog != null)
            {
                activity.loadingDialog.dismiss();
            }
            LogUtils.showCustomToast(activity.getApplicationContext(), "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", Toast.LENGTH_SHORT);
            break;
        // Code 4097 shows as a toast whatever text the sender put in msg.obj.
        case 4097:
            if(activity.loadingDialog != null)
            {
                activity.loadingDialog.dismiss();
            }
            LogUtils.showCustomToast(activity.getApplicationContext(), msgContent, Toast.LENGTH_SHORT);
            break;
        // Code 4099 replaces tipsDialog with a new dialog that a tap outside cannot close.
        // DialPhoneListener reaches that dialog again through this handler's activity.
        case 4099:
            if(activity.loadingDialog != null)
            {
                activity.loadingDialog.dismiss();
            }
            activity.tipsDialog = new TipsDialog(activity);
            activity.tipsDialog.setCanceledOnTouchOutside(false);
            activity.tipsDialog.setOnButtonClickListener(new DialPhoneListener(this));
            activity.tipsDialog.show();
            break;
        // Unknown codes are ignored, and the loading dialog is left as it was.
        default:
            break;
        }
        
    }
}
