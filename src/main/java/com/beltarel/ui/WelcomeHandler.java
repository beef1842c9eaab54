/*
 * Handles result codes from the welcome screen's login attempt. Unlike LoginHandler, it never
 * touches a loading dialog: failure codes only show a toast, 261 starts a promote load, and 259
 * moves on to the main tab screen.
 */
package com.beltarel.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.beltarel.component.DownAndDeamonService;
import com.beltarel.utils.LogUtils;

class WelcomeHandler extends Handler
{
	final OtherWelcomeActivity activity;
	
	WelcomeHandler(OtherWelcomeActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * 处理欢迎界面登录返回来的信息，执行对应的操作
	 */
	@Override
	public void handleMessage(Message msg) 
	{
		switch(msg.what)
		{	
		// Codes 263, 264 and 265 all show the same fixed toast and keep the welcome screen open.
		case 263:
			LogUtils.showCustomToast(activity.getApplicationContext(), "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", Toast.LENGTH_SHORT);
			break;
		case 264:
			LogUtils.showCustomToast(activity.getApplicationContext(), "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", Toast.LENGTH_SHORT);
			break;
		case 265:
			LogUtils.showCustomToast(activity.getApplicationContext(), "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", Toast.LENGTH_SHORT);
			break;
		case 261:
			// The PromoteLoadTask here runs with loginFrom.
			activity.helper.execute(activity.new PromoteLoadTask(activity.loginFrom));
			
			break;
		// On success the handler opens the main tab screen, starts the background service, then
		// finishes so that Back cannot return to the welcome screen.
		case 259:			
			activity.navigateTo(activity.getApplicationContext(), MainTabActivity.class);
			activity.startService(new Intent(activity.getApplicationContext(), DownAndDeamonService.class));
			activity.finish();
			break;
		// Codes not listed above are ignored.
		default:
			break;
		}
	}	
}
