/*
 * Shows a splash screen with the app version, holds it for three seconds with an animation that
 * changes nothing visible, then either opens the login screen or logs in again in the background
 * with stored credentials. If the application already holds a user entity when the activity is
 * created, the splash is skipped, the main tabs open and the download service starts. The
 * background login runs on taskExecutor through LoginTask, saves the returned user to preferences
 * and the local database, then posts message 259 to the handler. Login failures show a toast and
 * go back to OtherLoginActivity. PromoteLoadTask fetches a shop's promotions, replaces the stored
 * ones and posts 262 or 264 to the same handler.
 */
package com.beltarel.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.component.DownAndDeamonService;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.TUserEntity;
import com.beltarel.entity.shop.PrdPromote;
import com.beltarel.utils.BehaviorRecorder;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.List;

public class OtherWelcomeActivity extends BaseActivity {
	private ImageView welcomePic;
	private LinearLayout welcomeLayout;
	private LinearLayout picLayout;
	private TextView versionText;
	/**
	 * Read from the "login_info" preference in initPrefs; decides whether the end of the animation
	 * starts a re-login or opens the login screen.
	 */
	private boolean loggedIn = false;
	private PrefsHelper prefs;
	/**
	 * Passed to ViewUtils.setWidthByScreenRatio in initViews to size the welcome picture.
	 */
	private final static Double widthRatio = 0.6;
	private ImageView picImage;
	private List<PrdPromote> promotes;
	String loginFrom;

	/**
	 * Receives 259 after a successful login, and 262 or 264 from PromoteLoadTask.
	 */
	private Handler handler = new WelcomeHandler(this);

	// Each branch quits its looper before looping, so the loop returns and the executor thread
	// ends.
	private void login(String username, String password) {
		if (networkHelper.isNetworkAvailable()) {
			TUserEntity user = localDataManager.login(username, password, 
					String.valueOf(getVersionCode()));
			// A null user means the request itself failed. A user with a null id is handled below
			// as wrong credentials.
			if (user == null) {
				// The executor thread has no looper of its own, and showing a Toast needs one, so
				// one is prepared before the toast.
				Looper.prepare();
				LogUtils.showCustomToast(getApplicationContext(), "数据获取失败,请检查您的网络",
						Toast.LENGTH_SHORT);
				navigateTo(getApplicationContext(), OtherLoginActivity.class);
				finish();
				Looper.myLooper().quit();
				Looper.loop();
			} else {
				Looper.prepare();
				app.setUserEntity(user);
				if (user.getUserId() != null) {
					localDataManager
							.setShopId(user.getUserId() == null ? "" : user
									.getUserId());
					// The stored userName and password are what onAnimationEnd reads on the next
					// launch to log in again.
					prefs.put("fileSerUrl", user.getFileSerUrl());
					if (user.getUserHead() == null
							|| "".equals(user.getUserHead())) {
						// An empty or missing head image is stored as "0".
						prefs.put("headImageName", "0");
					} else {
						prefs.put("headImageName", user.getUserHead());
					}
					prefs.put("password", password);
					prefs.put("userName", username);
	
					// 默认用户id为登录的user_id
					prefs.put("userId", user.getUserId());
					// 把登录过的用户id 保存到登录页的登录状态列表
					prefs.addHistoryId(username);
					
					// Deleting before saving replaces any local row for this user id instead of
					// adding a second one.
					new ShopDao(this).deleteUser(user.getUserId());
					new ShopDao(this).saveUser(user);
					
					BehaviorRecorder.recordBehavior(this, 1001, "0", "",
							"http://shop.example:8889/mallService/login/userLogin.jhtml");					
					// Unlike the failure branches, this one does not finish the activity or
					// navigate.
					ViewUtils.sendMessage(handler, 259);
				} else {
					LogUtils.showCustomToast(getApplicationContext(), "登录失败,请检查用户名和密码!",
							Toast.LENGTH_SHORT);
					navigateTo(getApplicationContext(), OtherLoginActivity.class);
					finish();
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		} else {
			Looper.prepare();
			LogUtils.showCustomToast(getApplicationContext(), "很抱歉，网络无法连接",
					Toast.LENGTH_SHORT);
			navigateTo(getApplicationContext(), OtherLoginActivity.class);
			finish();
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	private void initPrefs() {
		prefs = new PrefsHelper(getApplicationContext(),
				"setting");
		// Must run before login, which writes through prefs; onAnimationEnd calls this before it
		// schedules LoginTask.
		loggedIn = (Boolean) prefs.get("login_info", Boolean.class);
	}
	
	/**
	 * Returns 0 if the package lookup throws, and login then sends "0" as the version.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), OtherLoginActivity.class);
		intent.putExtra("from_login", 1537);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		// Finishing after startActivity removes the splash from the back stack.
		finish();
	}

	protected void initViews() {
		welcomePic = (ImageView) findViewById(R.id.welcome_pic_iv);

		welcomeLayout = (LinearLayout) findView(R.id.welcome_lay);
		picLayout = (LinearLayout) findView(R.id.welcome_pic_lay);
		picImage = (ImageView) findView(R.id.welcome_pic_iv);
		ViewUtils.setWidthByScreenRatio(this, widthRatio, picImage);

		versionText = (TextView) findViewById(R.id.welcome_version_tv);
		try {
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			versionText.setText("Ver " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		AnimationSet set = new AnimationSet(true);
		// Alpha from 1 to 1 keeps the layout fully opaque, so this acts only as a 3000 ms delay
		// whose end callback picks the next screen.
		AlphaAnimation visible = new AlphaAnimation(1, 1);
		visible.setDuration(3000);
		set.addAnimation(visible);
		visible.setAnimationListener(new WelcomeAnimationListener());
		welcomeLayout.startAnimation(set);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An existing user entity means a session is already live, so the splash layout is never
		// inflated.
		if (app.getUserEntity() != null) {
			finish();
			navigateTo(getApplicationContext(), MainTabActivity.class);
			Intent downAndDeamonService = new Intent(getApplicationContext(),
					DownAndDeamonService.class);
			startService(downAndDeamonService);
		} else {
			setContentView(R.layout.activity_welcome);
			initViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class WelcomeAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			initPrefs();
			//从主页退出时是否登录的记录
			if (loggedIn) {
				String userName = (String) prefs
						.get("userName", String.class);
				String password = (String) prefs
						.get("password", String.class);
				// The online config update is requested before the login is queued on the
				// executor.
				OnlineConfigAgent.getInstance().updateOnlineConfig(context);
				taskExecutor.execute(new LoginTask(userName, password));
			} else {
				gotoLogin();
			}
		}

		private class LoginTask implements Runnable {
			String userName;
			String password;

			public LoginTask(String userName, String password) {
				this.userName = userName;
				this.password = password;
			}

			@Override
			public void run() {
				login(userName, password);
			}
		}
	}

	class PromoteLoadTask implements Runnable {
		private String shopId;

		public PromoteLoadTask(String shopId) {
			this.shopId = shopId;
		}

		@Override
		public void run() {
			// Writes the shared promotes field from the worker thread.
			promotes = localDataManager.getGoodsInfo(shopId);
			// Null means the fetch failed (264). An empty list posts 262 and leaves stored
			// promotions untouched. A non-empty list replaces the stored ones, then posts 262.
			if (promotes == null) {
				ViewUtils.sendMessageWithObject(handler,
						264, null);
			} else if (promotes.isEmpty()) {
				ViewUtils.sendMessageWithObject(handler,
						262, null);
			} else {
				new ShopDao(OtherWelcomeActivity.this).clearPromotes();
				new ShopDao(OtherWelcomeActivity.this).savePromotes(promotes);
				ViewUtils.sendMessageWithObject(handler,
						262, null);
			}
		}
	}
}
