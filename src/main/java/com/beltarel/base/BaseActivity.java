/*
 * Shared base for the app's screens. onCreate registers the screen with AppManager, picks the
 * ShopHelper for the logged-in user, creates one TaskExecutor and opens a LiteOrm database;
 * onDestroy undoes the registration and closes that database. onResume moves the screen to the top
 * of the AppManager stack. onBackPressed reads that top to choose between a double-press exit, a
 * return to the recommend-order tab, or a normal back. After setting their layout, subclasses bind
 * the shared action bar with initActionBar and the loading panel with initLoadingViews; reload
 * runs onSetup, the hook where a subclass loads its data.
 */
package com.beltarel.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.beltarel.R;
import com.beltarel.api.ShopHelper;
import com.beltarel.net.HttpHelper;
import com.beltarel.order.FreeOrderHistoryActivity;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.MyActivity;
import com.beltarel.ui.classify.ClassifyMainActivity;
import com.beltarel.ui.classify.FreeOrderMainActivity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;
import com.beltarel.ui.classify.ShoppingCartFreeOrderActivity;
import com.beltarel.utils.ActivityResultListener;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.TaskExecutor;
import com.beltarel.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for screens hosted in an ActivityGroup. Each instance adds itself to AppManager in onCreate
 * and removes itself in onDestroy, so that stack follows the live screens.
 */
public abstract class BaseActivity extends ActivityGroup
implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Per-user ShopHelper chosen in onCreate; apiClient holds the same object. releaseResources
	 * closes it and sets this field to null.
	 */
	public ShopHelper localDataManager;

	public ShopHelper apiClient;

	public AppManager activityStack;
	
	protected HttpHelper networkHelper;

	/**
	 * helper, taskExecutor and TaskExecutor all hold the one executor created in onCreate.
	 */
	public TaskExecutor helper;

	public TaskExecutor taskExecutor;

	/** Lets the screens' TaskExecutor.execute(task) calls run on this screen's executor. */
	public TaskExecutor TaskExecutor;
	
	/**
	 * Set when the object is built, before onCreate; it is the same object that onCreate later
	 * stores in activity.
	 */
	public Context context = this ;
	/**
	 * Starts at 0, so the first back press on the recommend-order screen is always more than 2000
	 * ms after it and only shows the toast.
	 */
	private long lastBackPressTime;

	protected boolean exiting = false;
	
	protected LayoutInflater layoutInflater;

	protected TextView titleText;

	protected TextView backText;

	protected ImageView backIcon;

	protected TextView stateText;

	public TextView submitText;

	public ImageView loadingImage;

	public ImageView progressImage;

	public TextView loadingText;

	protected View loadingView;

	protected View rootView;

	protected View contentView;

	public BaseActivity activity;

	public static boolean non_touch;
	private AlphaAnimation fadeInAnimation;

	protected EditText searchEditText;

	private GestureDetector gestureDetector;

	protected boolean gestureEnabled = false;

	/**
	 * Opened per instance in onCreate and closed in onDestroy, so each screen holds its own
	 * handle.
	 */
	protected DataBase database;

	protected boolean flag = false;
	private static boolean busy = false;

	protected BaseListView listView;

	public StringBuilder stringBuilder = new StringBuilder();

	public BaseAplication app;

	protected Handler handler = new ActivityHandler(this);

	/**
	 * The context argument is only used to build the Intent; the start and the slide-in-from-right
	 * animation always run on this activity. finish plays the mirrored pair.
	 */
	public void navigateTo(Context context, Class<?> tartgetActivityClass) {
		Intent intent = new Intent();
		intent.setClass(context, tartgetActivityClass);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}

	/**
	 * Closes the shared helper first, then asks AppManager to exit the application. In this class
	 * it is reached only from the second press of the double-press exit.
	 */
	public void releaseResources() {
		localDataManager.close();
		localDataManager = null;
		
		activityStack.exitApplication(getApplicationContext()); 
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureEnabled && gestureDetector != null) {
			if (gestureDetector.onTouchEvent(event)) {
				// The detector consumed this event, so children receive ACTION_CANCEL instead and
				// drop the touch they were tracking.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		// The event always goes on to the normal dispatch, cancelled or not.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// The transition must be set right after finish so that it replaces the default closing
		// animation.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		Configuration c = new Configuration();
		// Font scale is forced to 1.15 on every call, whatever the system setting is, so 14sp text
		// renders at about 16.1sp.
		c.fontScale = 1.15F;
		resources.updateConfiguration(c, resources.getDisplayMetrics());
		return resources;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The group's own handling runs first, then the result is forwarded.
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the group, not the embedded child. They are passed on only when the
		// current child implements ActivityResultListener.
		Activity activity = this.getLocalActivityManager().getCurrentActivity();
		if (activity != null && activity instanceof ActivityResultListener) {
			((ActivityResultListener) activity).onActivityResult2(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Once exit has started, later presses do nothing, so releaseResources never runs twice.
		if (exiting)
			return;
		// The top of AppManager is the last screen that resumed, because onResume brings each
		// screen to the front.
		String entryStack = activityStack.currentActivity().getClass().getSimpleName();
		if (entryStack.equals(RecomendOrderMainActivity.class.getSimpleName())) {
			// Double press to exit from the recommend-order screen. Presses at 0 ms and 1500 ms
			// exit. Presses at 0 ms and 2500 ms only show the toast again and restart the window.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				LogUtils.showCustomToast(BaseActivity.this, "再按一次退出门店助手", Toast.LENGTH_SHORT);
				// Restarts the two-second window from this press.
				lastBackPressTime = System.currentTimeMillis();
			} else {
				exiting = true;
				// The flag is set before the release, so a press that arrives during the release
				// returns early.
				releaseResources();
			}
		}else if(entryStack.equals(MyActivity.class.getSimpleName()) || entryStack.equals(FreeOrderHistoryActivity.class.getSimpleName()) ||entryStack.equals(FreeOrderMainActivity.class.getSimpleName()) ||entryStack.equals(ClassifyMainActivity.class.getSimpleName()) || entryStack.equals(ShoppingCartFreeOrderActivity.class.getSimpleName())){
			// From these screens, back returns to the recommend-order screen and selects tab 1
			// instead of closing anything. Screens are matched by simple class name only.
			activityStack.bringToFront(activityStack.findActivity(RecomendOrderMainActivity.class));
			((MainTabActivity)activityStack.findActivity(MainTabActivity.class)).setupActionBar(1);
		}else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Empty by default; subclasses put their data loading here so that reload can run it again.
	 */
	protected void onSetup() {
	}

	@Override
	public void onClick(View v) {
		// Handles the shared ids: the main navigation opens the classify screen, the back icon
		// finishes, and the clear icon empties searchEditText. Subclasses call super.onClick first
		// and then handle their own ids.
		switch (v.getId()) {
		case R.id.navi_main_ll:
			navigateTo(BaseActivity.this, ClassifyMainActivity.class);
			break;
		case R.id.actionbar_back_iv:
			finish();
			break;
		case R.id.actionbar_main_clear_iv:
			ViewUtils.clearAndFocus(searchEditText);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes first so that currentActivity and findActivity already see this
		// screen.
		activityStack= AppManager.getInstance();
		activityStack.addActivity(this);
		// app comes from AppManager, while the login check below reads
		// BaseAplication.getInstance(). The ternary reads the user again from app and passes an
		// empty id if it is null there.
		app = activityStack.getApp();
		if (BaseAplication.getInstance().getUserEntity() != null) {
			localDataManager = ShopHelper.getInstance(getApplicationContext(), app.getUserEntity() == null?"":app.getUserEntity().getUserId());
		} else {
			// With no logged-in user, the helper is obtained with a null user id.
			localDataManager =ShopHelper.getInstance(getApplicationContext(), null);
		}
		
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		networkHelper = HttpHelper.getInstance(getApplicationContext());
		helper = new TaskExecutor();
		taskExecutor = helper;
		TaskExecutor = helper;
		apiClient = localDataManager;
		activity = this;
		// A LiteOrm file separate from the SQLiteOpenHelper database in DatabaseHelper.
		database = LiteOrm.newInstance(this, "shophelper.db");
		
		// 300 ms fade from fully transparent to opaque.
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(300);
	}

	@Override
	protected void onDestroy() {
		// removeActivity also calls finish on this activity.
		activityStack.removeActivity(this);
		// Null only if onCreate failed before the database was opened.
		if (database != null) {
			database.close();
		}
		// The screen's own cleanup runs before the framework's teardown.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent sessions are paired: onPause here and onResume in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Moves the last registered activity of this class to the top, so currentActivity, which
		// onBackPressed relies on, names the resumed screen.
		activityStack.bringToFront(activityStack.findActivity(this.getClass()));
	}

	/**
	 * Unchecked cast to whatever the caller assigns. For example, TextView t = findView(id) throws
	 * ClassCastException at that assignment if the view is another type, and the result is null if
	 * the layout has no such id.
	 */
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Binds the action bar of include_actionbar_public and shows its parts: 1 the back button, 6 the
	 * title alone, 9 the exit button, 16 the edit/done button, 17 the submit button.
	 */
	protected void initActionBar(int type) {
		// All five fields are bound for every type, so the caller's layout must contain the action
		// bar. Only visibility and listeners depend on the type.
		titleText = findView(R.id.actionbar_public_title);
		backText = findView(R.id.actionbar_back_tv);
		backIcon = findView(R.id.actionbar_back_iv);
		stateText = findView(R.id.actionbar_state_tv);
		submitText = findView(R.id.actionbar_submit_tv);
		// Any other type only binds the fields and shows nothing extra.
		switch (type) {
		case 1:
			findView(R.id.actionbar_back_ll).setVisibility(View.VISIBLE);
			backIcon.setOnClickListener(this);
			break;
		case 6:
			findView(R.id.actionbar_back_ll).setVisibility(View.GONE);
			break;
		case 9:
			findView(R.id.actionbar_exit_rlay).setVisibility(View.VISIBLE);
			findView(R.id.actionbar_exit_tv).setOnClickListener(this);
			break;
		case 16:
			findView(R.id.actionbar_state_lay).setVisibility(View.VISIBLE);
			stateText.setOnClickListener(this);
			break;
		case 17:
			findView(R.id.actionbar_submit_lay).setVisibility(View.VISIBLE);
			submitText.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Must run before showLoading or showNetworkError, which use these views without null checks.
	 * hideLoading checks for null and works before this call.
	 */
	protected void initLoadingViews() {
		loadingImage = findView(R.id.public_lodding_iv);
		progressImage = findView(R.id.public_progressbar);
		loadingText = findView(R.id.public_lodding_tv);
	}

	public void showLoading() {
		// The static image is hidden while the progress indicator and text show.
		loadingImage.setVisibility(View.GONE);
		progressImage.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText("正在获取数据,请稍候...");
	}

	public void hideLoading() {
		if (progressImage != null) {
			progressImage.setVisibility(View.GONE);
		}
		if (loadingText != null) {
			loadingText.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the network-error panel; a tap on it loads again through reload.
	 */
	public void showNetworkError() {
		progressImage.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText("网络错误,请点击屏幕重试");
		loadingImage.setOnClickListener(new RetryClickListener(this));
	}

	protected void reload() {
		onSetup();
	}

	/**
	 * Does nothing by default; subclasses that set this activity as a list listener override it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
