/*
 * Shows a login screen that signs a user in with a user name and password, saves the account
 * locally and offers earlier user names in a drop-down. onCreate releases the database helper,
 * loads preferences through initSettings and then builds the views in initViews, so settings and
 * loginTasks exist before any login can start. A tap on the login button checks the network and
 * non-empty input, then login runs a LoginTask on a worker thread. The worker reports its outcome
 * only as integer codes sent to handler, a LoginHandler, which reacts on the main thread.
 * PromotesLoader fetches promoted goods the same way and stores them through ShopDao.
 */
package com.beltarel.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.db.DatabaseHelper;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.FreezeUserEntity;
import com.beltarel.entity.TUserEntity;
import com.beltarel.entity.shop.PrdPromote;
import com.beltarel.utils.BehaviorRecorder;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.TaskExecutor;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.LoadingDialog;
import com.beltarel.widget.TipsDialog;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 登录界面
 */
public class OtherLoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {	
	//是否自动登录
	boolean isAutoLogin = false;
	private boolean loginStarted = false;
	// 登录界面的来源标识
	private int fromLogin;
	EditText userNameEdit;
	EditText passwordEdit;
	LoadingDialog loadingDialog = null;
	/**
	 * Filled by PromotesLoader on its worker thread and then stored through ShopDao.
	 */
	private List<PrdPromote> promotes;
	// 自动登录选择框
	CheckBox autoLoginCheck;
	// 登录界面的选择框对象，设置密码是否可见
	private CheckBox showPasswordCheck;
	/**
	 * Passed to ViewUtils.setWidthByScreenRatio as the share of screen width given to loginLayout.
	 */
	private static final Double WIDTH_RATIO = 0.75;
	//登录和注册button
	private Button loginButton;
	private Button registButton;
	PrefsHelper settings;
	private LinearLayout loginLayout;
	private ImageView	userClearIcon;
	private ImageView	passwordClearIcon;
	//用户名输入框和密码输入框的布局
	LinearLayout userNameLayout;
	LinearLayout passwordLayout;
	// 用户名下拉框，显示新的之前先关闭
	private PopupWindow userNamePopup;
	// 登录任务标识
	public static Map<Long, Boolean> loginTasks;
	/**
	 * Static, so the count keeps rising across activity instances even though initSettings creates
	 * a new loginTasks map each time.
	 */
	public static int loginSequence = 0;
	String tipText;
	/**
	 * Must run before initViews, because applyAutoLogin and fillUserName read settings and each
	 * LoginTask constructor writes into loginTasks.
	 */
	private void initSettings() {		
		settings = new PrefsHelper(getApplicationContext(), "setting");
		isAutoLogin = (Boolean) settings.get("login_info", Boolean.class);
		loginTasks = new HashMap<Long, Boolean>();
	}
	TipsDialog tipsDialog;
	
	/**
	 * 用户名密码登录
	 * */
	private void login(String userName, String password) {
		// The result never returns here; LoginTask reports it by sending a code to handler.
		loadingDialog.show();
		if (loadingDialog != null) {
			loadingDialog.setMessage(R.string.login_wait);
		}
		new TaskExecutor().execute(new LoginTask(userName,password));
	}

	/**
	 * Worker threads post their result codes here so that the screen is updated on the main
	 * thread.
	 */
	private Handler handler = new LoginHandler(this);

	// 登录线程
	private class LoginTask implements Runnable {
		/**
		 * Taken from loginSequence in the constructor, so the first task is 1, the next 2, and
		 * each is marked true in loginTasks.
		 */
		long sequenceId = 0;
		String userName;
		String password;
		public LoginTask(String userName, String password) {
			this.userName = userName;
			this.password = password;
			// 全局递增标识
			this.sequenceId = ++loginSequence;
			loginTasks.put(sequenceId, true);
		}

		@Override
		public void run() {
			// Blocking call that runs on the worker thread; a null result sends code 265 and
			// nothing is saved.
			TUserEntity userEntity = localDataManager
					.login(userName, password, getVersionCode()
							+ "");
			if (userEntity == null) {
				LogUtils.logDebugUtil("userEntity == null");
				ViewUtils.sendMessage(handler, 265);
			} else {
				// Gives this worker thread a Looper, which showing a Toast from it requires.
				Looper.prepare();
				app.setUserEntity(userEntity);
				// A user entity with no user id leads to a second call for a frozen account; code
				// 1009 sends 4099, any other code sends 4097, each carrying the server message.
				if (userEntity.getUserId() == null) {
					LogUtils.logDebugUtil("userEntity.getUserId()  == null");
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					FreezeUserEntity freezeUserEntity = localDataManager.loginFrozenUser(
							userName, password, getVersionCode()
									+ "");
					if (freezeUserEntity != null) {
						if (freezeUserEntity.getCode() == 1009) {
							ViewUtils.sendMessageWithObject(
									handler,
									4099,
									freezeUserEntity.getMsg());
						} else {
							ViewUtils.sendMessageWithObject(
									handler,
									4097,
									freezeUserEntity.getMsg());
						}
					} else {						
						LogUtils.showCustomToast(
								getApplicationContext(),
								"\u767b\u5f55\u5931\u8d25,\u8bf7\u68c0\u67e5\u7528\u6237\u540d\u548c\u5bc6\u7801!",
								Toast.LENGTH_SHORT);
					}
				} else {
					LogUtils.logDebugUtil("else");
					// userId is non-null on this branch, so the id itself is always stored.
					localDataManager.setShopId(userEntity.getUserId() == null ? ""
							: userEntity.getUserId());
					settings.put("fileSerUrl",
							userEntity.getFileSerUrl());
					// An empty or missing head image is saved as "0".
					if (userEntity.getUserHead() != null
							&& !"".equals(userEntity.getUserHead())) {
						settings.put("headImageName",
								userEntity.getUserHead());
					} else {
						settings.put("headImageName", "0");
					}
					// These stored values are what applyAutoLogin later reads to log in without
					// typing.
					settings.put("password", password);
					settings.put("userName", userName);
					settings.put("userId", userEntity.getUserId());
					// Adds the name to the history that getSavedUserNames returns for the
					// drop-down.
					settings.addHistoryId(userName);
					
					// Deleting first and then saving leaves a single stored row for this user id.
					new ShopDao(OtherLoginActivity.this).deleteUser(userEntity
							.getUserId());
					new ShopDao(OtherLoginActivity.this)
							.saveUser(userEntity);
					BehaviorRecorder
							.recordBehavior(
									OtherLoginActivity.this,
									1001,
									"0",
									"",
									"http://shop.example:8889/mallService/login/userLogin.jhtml");
					// Sent last, after every preference and database write, so the handler sees
					// the saved account.
					ViewUtils.sendMessage(handler,
							259);
				}
				// Quit first, so the loop returns and the login thread ends.
				Looper.myLooper().quit();
			    Looper.loop();
			  
			}

		}
	}

	/**
	 * 自动登陆
	 */
	private void applyAutoLogin() {
		// Runs before initViews attaches LoginRememberCheckListener, so these setChecked calls do
		// not reach it; the intent extra defaults to 1538, and only 1537 logs in at once.
		if (isAutoLogin) {
			autoLoginCheck.setChecked(true);
			fromLogin = getIntent().getIntExtra("from_login",
					1538);
			// 强制登录时直接使用保存的用户名和密码登录
			if (fromLogin == 1537) {
				login((String) settings.get("userName", String.class), (String) settings.get("password", String.class));
			}
		} else {
			autoLoginCheck.setChecked(false);
		}
	}

	/**
	 * 填充用户名
	 */
	private void fillUserName() {
		// Only a non-empty saved name replaces the edit text.
		String userName = (String) settings.get("userName", String.class);
		if (userName != null && !"".equals(userName)) {
			userNameEdit.setText(userName);
		}
	}

	/**
	 * Returns 0 if the package lookup throws; the login calls receive it as a string.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	private class UserNameWatcher implements TextWatcher {
        

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() != 0) {
				userClearIcon.setVisibility(View.VISIBLE);
				
			} else {
				userClearIcon.setVisibility(View.GONE);
				
			}
			// Every edit rebuilds the drop-down from the current text.
			showUserNamePopup(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {			
		}		
	}
	
	/**
	 * 获取本地保存的用户名
	 */
	private String[] getSavedUserNames() {
		return settings.getHistoryIds();
	}
	
	/**
	 * 弹出下拉框
	 */
	public void showUserNamePopup(String text) {
		
		// Closes any earlier drop-down so that only one is shown at a time.
		if (userNamePopup != null) {
			userNamePopup.dismiss();
		}
		View view = layoutInflater.inflate(R.layout.component_poupwindow_login_view, null, false);
		ListView listView = (ListView)view.findViewById(R.id.main_listview);
		
		LinearLayout login_names_lay = (LinearLayout)view.findViewById(R.id.login_names_lay);
		DisplayMetrics outMetrics = new DisplayMetrics();		
		LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)login_names_lay.getLayoutParams());
		// Matches the drop-down to the edit box width; this is 0 if the box has not been laid out
		// yet.
		params.width = userNameEdit.getWidth();
		String userNames = "";
		int count = 0;
		String[] savedStrs = getSavedUserNames();
		// Keeps names that start with the text but differ from it: with saved "anna", "annabel",
		// "bob" and text "ann", the list is "anna,annabel"; with "anna" it is just "annabel".
		// Empty text matches every non-empty saved name.
		for (int i = 0; i < savedStrs.length ; i++) {			
			if (!savedStrs[i].startsWith(text)) {
				continue;
			}
			if (savedStrs[i].equals(text)) {
				continue;
			}
			if (count == 0) {
				userNames = savedStrs[i] ;
			} else {
				userNames = userNames + "," + savedStrs[i];
			}
			count ++;
			
		}
		// With no match no popup is created, so the one dismissed above stays closed.
		if (!"".equals(userNames)) {
			final String[] arrays = userNames.split(",");			
			ArrayAdapter adapter = new ArrayAdapter(this,R.layout.item_login_names,arrays);
			listView.setAdapter(adapter);
			
			// Created without focus, and it is still unfocusable when shown, so the edit box keeps
			// the keyboard while the user types.
			final PopupWindow  popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
			userNamePopup = popupWindow;
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			
			
			// The listener gets the names and the popup, so a pick can fill the field and close
			// the list.
			listView.setOnItemClickListener(new PopupItemClickListener(this,arrays,popupWindow));
			popupWindow.setFocusable(false);
			popupWindow.showAsDropDown(userNameEdit);
			
		}
		
	}
	
	/**
	 * 初始化控件
	 */
	protected void initViews() {		
		// Views are bound before listeners are set; applyAutoLogin runs before the remember-me
		// listener is added, and fillUserName runs last.
		loadingDialog = new LoadingDialog(this,R.layout.login_tips_loading,getResources().getString(R.string.login_wait));
		loginButton = (Button) findView(R.id.login_act_bt);
		registButton = (Button)findView(R.id.regist_bt);		
		userNameLayout = (LinearLayout)findView(R.id.login_uname_lay);
		passwordLayout = (LinearLayout)findView(R.id.login_pass_lay);
		userNameEdit = (EditText) findView(R.id.login_username_et);
		passwordEdit = (EditText) findView(R.id.login_password_et);
		autoLoginCheck = (CheckBox) findView(R.id.login_autologin_cb);
		loginLayout = (LinearLayout) findView(R.id.login_lay);
		userClearIcon = (ImageView)findView(R.id.login_user_clear_iv);
		passwordClearIcon = (ImageView)findView(R.id.login_password_clear_iv);
		showPasswordCheck = (CheckBox)findView(R.id.regist_show_pass_cb);		
		userNameEdit.setOnFocusChangeListener(new LoginFieldFocusListener(this));
		passwordEdit.setOnFocusChangeListener(new LoginSecondFieldFocusListener(this));

		ViewUtils.setWidthByScreenRatio(this, WIDTH_RATIO, loginLayout);
		autoLoginCheck.setChecked(false);
		registButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);		
		userClearIcon.setOnClickListener(this);
		passwordClearIcon.setOnClickListener(this);
		showPasswordCheck.setOnCheckedChangeListener(this);
		userNameEdit.setOnClickListener(this);
		userNameEdit.addTextChangedListener(new UserNameWatcher());
		passwordEdit.addTextChangedListener(new ClearVisibilityWatcher(passwordClearIcon));

		applyAutoLogin();
		autoLoginCheck.setOnCheckedChangeListener(new LoginRememberCheckListener(this));
		fillUserName();
		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {	
		case R.id.login_username_et:
			// The drop-down opens on tap only when the field is empty, listing every saved name.
			if (userNameEdit.getText().toString().isEmpty()){
				showUserNamePopup(userNameEdit.getText().toString());
			}
			break;
		case R.id.login_user_clear_iv:
			// 清空用户名
			ViewUtils.clearAndFocus(userNameEdit);
			break;
			// 清空密码
		case R.id.login_password_clear_iv:		
			ViewUtils.clearAndFocus(passwordEdit);
			break;	
		case R.id.login_act_bt:
			if (!networkHelper.isNetworkAvailable()) {
				LogUtils.showCustomToast(
						getApplicationContext(),
						"\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5",
						Toast.LENGTH_SHORT);
				return;
			}
			// Both fields are trimmed, so input that is all spaces counts as empty and is refused.
			String userName = userNameEdit.getText().toString().trim();
			String pass = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pass)) {
				LogUtils.showCustomToast(getApplicationContext(),
						"\u7528\u6237\u540d\u6216\u8005\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a",
						Toast.LENGTH_SHORT);
				return;
			}
			// Requests an online configuration refresh before the login starts.
			OnlineConfigAgent.getInstance().updateOnlineConfig(context);
			login(userName, pass);			
			break;
		case R.id.regist_bt:
			Intent intent = new Intent();
			intent.setClass(this, OtherRegistActivity.class);
			// onActivityResult checks only the result code 7340033, not this request code.
			startActivityForResult(intent,458752);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册界面返回的用户名
		if(resultCode == 7340033){
			// Fills in the name returned by the register screen and clears the password.
			String mUserName = data.getStringExtra("userName");
			userNameEdit.setText(mUserName);
			passwordEdit.setText("");
	
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_login);
		// Runs before settings and views are set up.
		DatabaseHelper.release();
		initSettings();
		initViews();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Reads showPasswordCheck rather than the arguments; the else branch covers every
		// unchecked state. Each pair sets one value twice: 0x90 and 128+16 are both 144, and 129
		// is 128+1.
		if (showPasswordCheck.isChecked()) {
			passwordEdit.setInputType(0x90);
			passwordEdit.setInputType(128+16);
		} else if (!showPasswordCheck.isChecked()) {
			passwordEdit.setInputType(129);
			passwordEdit.setInputType(128+1);
		}
	}
	
	/**
	 * 获取促销产品列表
	 */
	class PromotesLoader implements Runnable {
		private String keyword;

		public PromotesLoader(String keyword) {
			super();
			this.keyword = keyword;
		}

		@Override
		public void run() {
			// A null result sends 264; an empty list sends 262 and keeps stored data; a non-empty
			// list replaces the stored promotes and then sends 262.
			promotes = localDataManager.getGoodsInfo(keyword);
			if (promotes == null) {
				ViewUtils.sendMessageWithObject(handler, 264, null);
			} else if (promotes.isEmpty()) {				
				ViewUtils.sendMessageWithObject(handler, 262, null);
			} else {
				new ShopDao(OtherLoginActivity.this).clearPromotes();
				new ShopDao(OtherLoginActivity.this).savePromotes(promotes);
				ViewUtils.sendMessageWithObject(handler, 262, null);
			}
		}
	}
}
