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
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.TaskExecutor;
import com.beltarel.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for screens hosted in an ActivityGroup. Each instance adds itself to AppManager in onCreate
 * and removes itself in onDestroy, so that stack follows the live screens.
 */
public abstract class BaseFragmentActivity extends ActivityGroup
implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected ShopHelper userDataManager;

	protected AppManager appManager;
	
	protected HttpHelper configManager;

	protected TaskExecutor helper;
	
	protected Context context = this ;
	private long lastBackPressTime;

	protected boolean exiting = false;
	
	protected LayoutInflater inflater;

	protected TextView titleText;
	private AlphaAnimation fadeInAnimation;

	protected EditText searchEditText;

	private GestureDetector gestureDetector;

	protected boolean gestureEnabled = false;

	protected DataBase database;

	protected boolean flag = false;
	private static boolean busy = false;

	protected BaseListView listView;

	protected StringBuilder buffer = new StringBuilder();

	protected BaseAplication app;

	protected Handler handler = new FragmentActivityHandler(this);

	protected void openActivity(Context context, Class<?> tartgetActivityClass) {
		Intent intent = new Intent();
		intent.setClass(context, tartgetActivityClass);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}

	public void exitApp() {
		userDataManager.close();
		userDataManager = null;
		
		appManager.exitApplication(getApplicationContext()); 
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureEnabled) {
			if (gestureDetector.onTouchEvent(event)) {
				// The detector consumed this event, so children receive ACTION_CANCEL instead and
				// drop the touch they were tracking.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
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
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the group, not the embedded child. They are passed on only when the
		// current child implements ActivityResultListener.
		Activity activity = this.getLocalActivityManager().getCurrentActivity();
		if (activity != null && activity instanceof ActivityResultListener) {
			((ActivityResultListener) activity).onResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Once exit has started, later presses do nothing, so exitApp never runs twice.
		if (exiting)
			return;
		String entryStack = appManager.currentActivity().getClass().getSimpleName();
		if (entryStack.equals(RecomendOrderMainActivity.class.getSimpleName())) {
			// Double press to exit from the recommend-order screen. Presses at 0 ms and 1500 ms
			// exit. Presses at 0 ms and 2500 ms only show the toast again and restart the window.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				LogUtils.showCustomToast(BaseFragmentActivity.this, "再按一次退出门店助手", Toast.LENGTH_SHORT);
				lastBackPressTime = System.currentTimeMillis();
			} else {
				exiting = true;
				exitApp();
			}
		}else if(entryStack.equals(MyActivity.class.getSimpleName()) || entryStack.equals(FreeOrderHistoryActivity.class.getSimpleName()) ||entryStack.equals(FreeOrderMainActivity.class.getSimpleName()) ||entryStack.equals(ClassifyMainActivity.class.getSimpleName()) || entryStack.equals(ShoppingCartFreeOrderActivity.class.getSimpleName())){
			// From these screens, back returns to the recommend-order screen and selects tab 1
			// instead of closing anything. Screens are matched by simple class name only.
			appManager.bringToFront(appManager.findActivity(RecomendOrderMainActivity.class));
			((MainTabActivity)appManager.findActivity(MainTabActivity.class)).selectTab(1);
		}else {
			super.onBackPressed();
		}
	}
	
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_main_ll:
			openActivity(BaseFragmentActivity.this, ClassifyMainActivity.class);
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
		appManager= AppManager.getInstance();
		appManager.addActivity(this);
		app = appManager.getApp();
		if (BaseAplication.getInstance().getUserEntity() != null) {
			userDataManager = ShopHelper.getInstance(getApplicationContext(), app.getUserEntity() == null?"":app.getUserEntity().getUserId());
		} else {
			// With no logged-in user, the helper is obtained with a null user id.
			userDataManager =ShopHelper.getInstance(getApplicationContext(), null);
		}
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		configManager = HttpHelper.getInstance(getApplicationContext());
		helper = new TaskExecutor();
		database = LiteOrm.newInstance(this, "shophelper.db");
		
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(300);
	}

	@Override
	protected void onDestroy() {
		// removeActivity also calls finish on this activity.
		appManager.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Moves the last registered activity of this class to the top, so currentActivity, which
		// onBackPressed relies on, names the resumed screen.
		appManager.bringToFront(appManager.findActivity(this.getClass()));
	}

	public interface ActivityResultListener {
		void onResult(int requestCode, int resultCode, Intent data);
	}

}
