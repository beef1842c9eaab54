/*
 * Drives the launcher, login and register screens against the shop server, with account state kept
 * in the "setting" preferences that the base class reads through prefs(). Saved login values are
 * written before a screen starts so the welcome screen can auto-login, and the network is taken
 * away and restored through Robolectric's ConnectivityManager shadow to reach the offline
 * branches. Background work is awaited either through tasksDone on a screen's executor or by
 * scanning live thread stacks for the login task, so a test's checks run only after that work has
 * ended.
 */
package com.beltarel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.component.DownAndDeamonService;
import com.beltarel.widget.TipsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

	private void saveLogin(String user, String password) {
		// commit() writes synchronously, so the values are in place before the screen built next
		// reads them.
		prefs().edit().putBoolean("login_info", true).putString("userName", user).putString("password", password).commit();
	}

	/** Takes the network away (or gives it back) and returns the one that was there. */
	private NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = cm.getActiveNetworkInfo();
		// Passing null leaves no active network; the returned value lets a test put the original
		// network back later.
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	/** Whether a thread is still inside a login task. */
	private static boolean loginTaskRunning() {
		// Scans the stacks of all live threads for a frame of the login screen's nested LoginTask
		// class; any such frame means a login is still running.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals(OtherLoginActivity.class.getName() + "$LoginTask"))
					return true;
		return false;
	}

	private OtherLoginActivity loginScreen() {
		return Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
	}

	private void type(OtherLoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_username_et)).setText(user);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
	}

	@Test
	public void launcherWithSavedLoginOpensMainTabsAndStartsService() throws Exception {
		saveLogin("shop01", "123456");
		// With a saved login the welcome screen logs in by itself and finishes, opening the main
		// tabs.
		OtherWelcomeActivity welcome = Robolectric.buildActivity(OtherWelcomeActivity.class).setup().get();
		waitFor(() -> welcome.isFinishing());
		next(MainTabActivity.class);
		// Waits for the welcome screen's tasks to end before reading the started service and the
		// stored user id they produce.
		waitFor(() -> tasksDone(welcome));
		Intent service = shadowOf(welcome.getApplication()).getNextStartedService();
		assertEquals(DownAndDeamonService.class.getName(), service.getComponent().getClassName());
		// The server's id for shop01 is stored under userId by the auto-login.
		assertEquals("10001", prefs().getString("userId", null));
	}

	@Test
	public void launcherAutoLoginFailuresToastAndOpenLoginScreen() throws Exception {
		saveLogin("shop01", "wrong");
		// Offline first: the welcome screen gives up on the network check and opens the login
		// screen with the network toast.
		NetworkInfo online = network(null);
		OtherWelcomeActivity offline = Robolectric.buildActivity(OtherWelcomeActivity.class).setup().get();
		waitFor(() -> offline.isFinishing());
		next(OtherLoginActivity.class);
		assertEquals("很抱歉，网络无法连接", ShadowToast.getTextOfLatestToast());
		waitFor(() -> tasksDone(offline));

		network(online);
		// Back online with the saved wrong password, the failure now comes from the server and
		// gives the login-failed toast instead.
		OtherWelcomeActivity welcome = Robolectric.buildActivity(OtherWelcomeActivity.class).setup().get();
		waitFor(() -> welcome.isFinishing());
		next(OtherLoginActivity.class);
		assertEquals("登录失败,请检查用户名和密码!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> tasksDone(welcome));
	}

	@Test
	public void loginChecksNetworkAndRejectsAWrongPassword() throws Exception {
		OtherLoginActivity login = loginScreen();
		type(login, "shop01", "654321");
		click(login, R.id.login_act_bt);
		// The wrong-password toast comes from the background login, hence the wait rather than a
		// check right after the click.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// Waits for the failed login task to end so it cannot overlap the next login attempt.
		waitFor(() -> !loginTaskRunning());

		network(null);
		type(login, "shop01", "123456");
		click(login, R.id.login_act_bt);
		// Checked right after the click: without a network the screen refuses before starting any
		// login task.
		assertEquals("网络无法连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void frozenAccountShowsTipsWhoseConfirmDialsCustomerService() throws Exception {
		OtherLoginActivity login = loginScreen();
		type(login, "frozen01", "123456");
		click(login, R.id.login_act_bt);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
		Dialog tips = ShadowDialog.getLatestDialog();
		((View) ReflectionHelpers.getField(tips, "confirmButton")).performClick();
		Intent dial = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:4000000000"), dial.getData());
		// Confirming dials and dismisses the tips, while the login screen stays open.
		assertFalse(tips.isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void rememberBoxKeepsAutoLoginAndFollowsTheUser() throws Exception {
		saveLogin("shop01", "123456");
		OtherLoginActivity login = loginScreen();
		CheckBox box = login.findViewById(R.id.login_autologin_cb);
		// The box starts checked because login_info was saved as true.
		assertTrue(box.isChecked());
		assertTrue(prefs().getBoolean("login_info", false));
		box.performClick();
		assertFalse(box.isChecked());
		// Unchecking writes false to login_info at once, without a login.
		assertFalse(prefs().getBoolean("login_info", true));
		box.performClick();
		assertTrue(prefs().getBoolean("login_info", false));
	}

	@Test
	public void userNameHistoryClearIconsAndShowPassword() throws Exception {
		// Three saved names in one comma-separated value; two of them start with "shop".
		prefs().edit().putString("hisId", "shop01,shop02,other").commit();
		OtherLoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.login_username_et)).setText("s");
		PopupWindow typed = shadowOf(login.getApplication()).getLatestPopupWindow();
		type(login, "shop", "secret");
		PopupWindow popup = shadowOf(login.getApplication()).getLatestPopupWindow();
		// each keystroke's list replaces the one before
		assertFalse(typed.isShowing());
		ListView names = popup.getContentView().findViewById(R.id.main_listview);
		// Only shop01 and shop02 match the typed prefix, so "other" is left out.
		assertEquals(2, names.getAdapter().getCount());
		// Picking position 1 chooses shop02; the null view is allowed because only the position is
		// used here.
		names.performItemClick(null, 1, 1);
		EditText user = login.findViewById(R.id.login_username_et);
		EditText password = login.findViewById(R.id.login_password_et);
		assertEquals("shop02", user.getText().toString());
		// Choosing a name from the history clears the typed password.
		assertEquals("", password.getText().toString());
		assertFalse(popup.isShowing());

		View passwordClear = login.findViewById(R.id.login_password_clear_iv);
		password.setText("secret");
		// The password clear icon shows only while the field has text.
		assertEquals(View.VISIBLE, passwordClear.getVisibility());
		click(login, R.id.login_password_clear_iv);
		assertEquals("", password.getText().toString());
		assertEquals(View.GONE, passwordClear.getVisibility());
		click(login, R.id.login_user_clear_iv);
		assertEquals("", user.getText().toString());

		click(login, R.id.regist_show_pass_cb);
		// The show-password box switches the field to the visible-password input type.
		assertEquals(0x90, password.getInputType());
		click(login, R.id.regist_show_pass_cb);
		// 129 is InputType.TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), the masked
		// input again.
		assertEquals(129, password.getInputType());
	}

	@Test
	public void registerPageReturnsTheNewAccountToTheLoginScreen() throws Exception {
		OtherLoginActivity login = loginScreen();
		type(login, "shop01", "123456");
		click(login, R.id.regist_bt);
		// The register button starts OtherRegistActivity for a result, which is built here from
		// that same intent.
		Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
		OtherRegistActivity regist = Robolectric.buildActivity(OtherRegistActivity.class, open).setup().get();
		WebView page = regist.findViewById(R.id.webview);
		assertEquals("http://shop.example:8889/mallService/wxmall/index.html#Register?page=register",
				shadowOf(page).getLastLoadedUrl());
		((com.beltarel.ui.classify.WebJsBridge) shadowOf(page).getJavascriptInterface("Android")).fromScmRegister("shop09", "pw0909");
		assertTrue(regist.isFinishing());
		// Hands the register screen's result back to the login screen, as the system would on
		// return.
		shadowOf(login).receiveResult(open, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
		assertEquals("shop09", ((EditText) login.findViewById(R.id.login_username_et)).getText().toString());
		// The new account name is filled in, while the password field is left empty.
		assertEquals("", ((EditText) login.findViewById(R.id.login_password_et)).getText().toString());
	}
}
