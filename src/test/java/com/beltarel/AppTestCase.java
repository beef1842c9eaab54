package com.beltarel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.beltarel.api.ShopHelper;
import com.beltarel.base.AppManager;
import com.beltarel.base.BaseActivity;
import com.beltarel.db.DatabaseHelper;
import com.beltarel.entity.WebResult;
import com.beltarel.net.HttpHelper;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.MyActivity;
import com.beltarel.ui.OtherLoginActivity;
import com.beltarel.ui.SettingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the replacement shop server (stubs/server), started fresh
 * for each test. The host is set up the way a device runs it: TabHost runs its own code, so the
 * main tabs start their screens through the ActivityGroup, and the app's singletons start empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestCase.RealTabHost.class, AppTestCase.RealTabSpec.class})
public abstract class AppTestCase {

	protected ShopServer server;

	/** Robolectric's TabHost shadow never starts a tab's activity; this one lets TabHost run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Before
	public void startHost() throws Exception {
		// ActivityThread asks the SDK sandbox about each activity it starts when this flag is
		// on, which Robolectric's package manager can't answer.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		for (Class<?> c : new Class<?>[] {ShopHelper.class, HttpHelper.class, AppManager.class}) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		ReflectionHelpers.setStaticField(AppManager.class, "activityStack", null);
		DatabaseHelper.release();
		server = ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void stopHost() {
		server.stop();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs() {
		return app().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds, letting the app's worker threads finish. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** The activity the app last started, built and resumed as Robolectric starts activities. */
	protected <T extends Activity> T next(Class<T> type) {
		android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in through the login screen, as a user does, and returns the main tabs it opens. */
	protected MainTabActivity login(String user, String password) throws Exception {
		OtherLoginActivity login = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_et)).setText(user);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		click(login, R.id.login_act_bt);
		waitFor(() -> login.isFinishing());
		return next(MainTabActivity.class);
	}

	/** Clicks tab i of the main tabs and returns the screen the tab shows. */
	protected <T extends Activity> T tab(MainTabActivity main, int i) {
		TabHost tabs = main.findViewById(R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(i).performClick();
		idle();
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Places a free order for shop01 on the server, as the order confirmation sends it (or another
	 * device of the shop would), and returns its number.
	 */
	protected String placeOrder(String goodsNo, int qty, double price, double disPrice, String payWay) {
		String json = "{\"userId\":\"10001\",\"payWay\":\"" + payWay + "\",\"items\":[{\"goodsNo\":\"" + goodsNo
				+ "\",\"qty\":" + qty + ",\"price\":" + price + ",\"disPrice\":" + disPrice + "}]}";
		WebResult result = ShopHelper.getInstance(app(), "10001").submitOptionalOrder(json, "1");
		assertEquals("2000", result.getCode());
		return result.getData();
	}

	/** Logs in as shop01 and opens the settings from the My tab's account row. */
	protected SettingMainActivity settings() throws Exception {
		MyActivity my = tab(login("shop01", "123456"), 3);
		click(my, R.id.my_account_lay);
		return next(SettingMainActivity.class);
	}

	/** Whether the screen's task threads are all free again. */
	protected static boolean tasksDone(BaseActivity screen) {
		return ((ThreadPoolExecutor) ReflectionHelpers.getField(screen.taskExecutor, "executor")).getActiveCount() == 0;
	}

	/** Whether the image shows one of the server's pictures: 64 px squares, the placeholder is larger. */
	protected static boolean showsServerPicture(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64;
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
