/*
 * Keeps one process-wide stack of activities behind a lazily created singleton. Screens can be
 * found by class, moved to the top, finished one at a time or all at once. The app can also be
 * sent to the login screen or shut down completely. The stack is static, so every caller of
 * getInstance sees the same entries.
 */
package com.beltarel.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.beltarel.component.DownAndDeamonService;
import com.beltarel.ui.OtherLoginActivity;
import com.beltarel.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public class AppManager {

	/**
	 * Created only by the first addActivity call, so finding, reordering, removing and finishing
	 * need at least one earlier add.
	 */
	private static Stack<Activity> activityStack = null;
	
	private static AppManager instance = null;

	private AppManager() {
		;
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Compares simple class names rather than classes and keeps scanning after a match, so with
	 * duplicates the entry nearest the top wins; returns null when none match.
	 */
	public <T extends Activity> T findActivity(Class cls) {
		Activity returnActivity = null;
		int size = 0;
		size = activityStack.size();
		for (int index = 0; index < size; ++index) {
			if (activityStack.get(index).getClass().getSimpleName().equals(cls.getSimpleName())) {
				returnActivity = activityStack.get(index);
			}
		}
		return (T) returnActivity;
	}

	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 完全退出
	 */
	public void exitApplication(Context from) {
		// Order matters: the analytics session and download service stop first, then every
		// activity finishes, the application object resets, and only then is the process ended.
		try {
			MobclickAgent.onKillProcess(from);
			Intent downService = new Intent(from, DownAndDeamonService.class);
			from.stopService(downService);

			finishAll();
			ActivityManager am = (ActivityManager) from.getSystemService(Context.ACTIVITY_SERVICE);
			BaseAplication.getInstance().reset();
			am.killBackgroundProcesses(from.getPackageName());
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
		}
	}

	/**
	 * Moves the activity to the top of the stack.
	 * 
	 * @param thisActivity
	 */
	public Activity bringToFront(Activity thisActivity) {
		// Removing first keeps a single entry per activity, so moving the same activity twice
		// never duplicates it.
		if (activityStack.contains(thisActivity)) {
			activityStack.remove(thisActivity);
		}
		activityStack.add(thisActivity);
		return thisActivity;
	}

	public BaseAplication getApp() {
		return BaseAplication.getInstance();
	}

	/**
	 * @param context
	 */
	public void logout(Context context) {
		Intent downService = new Intent(context, DownAndDeamonService.class);
		context.stopService(downService);
		context.startActivity(new Intent(context, OtherLoginActivity.class));
	}

	public Activity currentActivity() {
		// A created but empty stack makes lastElement throw NoSuchElementException instead of
		// returning null.
		return activityStack != null ? activityStack.lastElement() : null;
	}

	/**
	 * 移除一个Activity
	 * 
	 * @param pActivity
	 */
	public void removeActivity(Activity pActivity) {
		if (pActivity != null) {
			activityStack.remove(pActivity);
			pActivity.finish();
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAll() {
		// Each non-null entry is finished and logged with the stack size appended; the stack is
		// cleared only after the loop, so indices stay valid while finishing.
		int size = activityStack.size();
		for (int index = 0; index < size; ++index) {
			if (null != activityStack.get(index)) {
				activityStack.get(index).finish();
				String actName = activityStack.get(index).getClass().getSimpleName();
				LogUtils.logDebugTag("appManager", actName + size);
			}
		}
		activityStack.clear();
	}
}
