/*
 * Drives the settings screens that settings() reaches by logging in as shop01 and opening the My
 * tab's account row. Each test clicks rows of the settings lists, builds the screen started next
 * from its intent, and hands results back through receiveResult, as the system would on return.
 * Changes are checked both on screen and by logging in to the server again through serverUser, and
 * stopping the server checks that failed saves leave the earlier values in place.
 */
package com.beltarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.api.ShopHelper;
import com.beltarel.component.DownAndDeamonService;
import com.beltarel.entity.TUserEntity;
import com.litesuits.orm.db.DataBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

	private void clickRow(Activity screen, int list, int position) {
		((ListView) screen.findViewById(list)).performItemClick(null, position, position);
		idle();
	}

	/** The user-info screen, opened from the first personal row of the settings. */
	private SettingUserInfoActivity userInfo() throws Exception {
		// Position 0 of the personal list opens the user-info screen.
		clickRow(settings(), R.id.setting_lv_personal, 0);
		return next(SettingUserInfoActivity.class);
	}

	private View infoRow(SettingUserInfoActivity info, int position) {
		ListView list = info.findViewById(R.id.setting_userinfo_lv);
		// Builds a fresh row view from the adapter instead of the one on screen, so rows scrolled
		// out of view can still be read.
		return list.getAdapter().getView(position, null, list);
	}

	/** "title=content;" for each row of the user-info list after the header. */
	private String rows(SettingUserInfoActivity info) {
		ListView list = info.findViewById(R.id.setting_userinfo_lv);
		StringBuilder text = new StringBuilder();
		// Starts at 2 because position 0 is a header and position 1 holds the head image, not a
		// title and value.
		for (int i = 2; i < list.getAdapter().getCount(); i++) {
			View row = infoRow(info, i);
			text.append(((TextView) row.findViewById(R.id.setting_user_title_tv)).getText()).append('=')
					.append(((TextView) row.findViewById(R.id.setting_user_content_tv)).getText()).append(';');
		}
		return text.toString();
	}

	/** The user as the server now returns it on login. */
	private TUserEntity serverUser(String user, String password) {
		// A fresh login against the server reads back what it now stores; with a wrong password
		// the returned user has a null id.
		return ShopHelper.getInstance(app(), null).login(user, password, "1");
	}

	@Test
	public void userInfoListShowsTheUser() throws Exception {
		// a screen too short for the whole list, so scrolling it reuses rows
		RuntimeEnvironment.setQualifiers("+h250dp");
		SettingUserInfoActivity info = userInfo();
		// The register date is read from the server, so the expected string matches whatever date
		// it returns.
		assertEquals("联系人=张三;电话=13800000001;地址=和平路1号;邮箱=shop01@example.com;是否会员=1;会员等级=2;注册日期="
				+ serverUser("shop01", "123456").getUserRegisterDay() + ";", rows(info));
		ListView list = info.findViewById(R.id.setting_userinfo_lv);
		// Two scrolls of one list height each take the short list to its end.
		list.scrollListBy(list.getHeight());
		list.scrollListBy(list.getHeight());
		idle();
		// The last visible position equals count minus 1 only if the list scrolled all the way
		// down.
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
	}

	/** Edits the row's value and goes back, which saves it; returns the closed edit screen. */
	private SettingUserInfoEditActivity edit(SettingUserInfoActivity info, int position, String value) throws Exception {
		// Clicking the row starts the edit screen for a result; that intent is then used to build
		// it.
		infoRow(info, position).performClick();
		Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
		SettingUserInfoEditActivity edit = Robolectric.buildActivity(SettingUserInfoEditActivity.class, open).setup().get();
		((EditText) edit.findViewById(R.id.person_info_ev)).setText(value);
		// Back both saves the edit and finishes the screen, so the wait below covers the save.
		edit.onBackPressed();
		waitFor(() -> edit.isFinishing());
		// Hands the edit's result to the info screen, which updates its row from it.
		shadowOf(info).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		return edit;
	}

	@Test
	public void editedFieldsAreSavedToTheServerAndShownInTheList() throws Exception {
		SettingUserInfoActivity info = userInfo();
		String[] values = {"李雷", "13900000009", "长江路9号"};
		for (int i = 0; i < values.length; i++) {
			// Positions 2, 3 and 4 are contact, phone and address, matching the order of the
			// values.
			edit(info, 2 + i, values[i]);
		}
		assertTrue(rows(info).startsWith("联系人=李雷;电话=13900000009;地址=长江路9号;"));
		TUserEntity saved = serverUser("shop01", "123456");
		assertEquals("李雷", saved.getContact());
		assertEquals("13900000009", saved.getPhone());
		assertEquals("长江路9号", saved.getUserAds());
		// with the server gone the edit is undone, and the save's thread is free again
		server.stop();
		SettingUserInfoEditActivity edit = edit(info, 2, "韩梅梅");
		assertTrue(rows(info).startsWith("联系人=李雷;"));
		// Waits until the failed save's task is done, so the edit screen's executor is idle at the
		// end.
		waitFor(() -> tasksDone(edit));
	}

	@Test
	public void headImageIsPickedCroppedAndUploaded() throws Exception {
		SettingUserInfoActivity info = userInfo();
		infoRow(info, 1).performClick();
		// Item 0 of the choice dialog is the gallery pick, which starts an ACTION_PICK for a
		// result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning an image URI makes the screen start the crop step next.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The cropped bitmap comes back under the "data" extra and is what gets uploaded.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String name = prefs().getString("headImageName", null);
		assertTrue(name.endsWith(".jpg"));
		// The server stores the same file name that was saved locally under headImageName.
		assertEquals(name, serverUser("shop01", "123456").getUserHead());

		// Opened again, the header shows the uploaded image, fetched from the server's head-image
		// URL (ImageLoader decodes the 300 px image at a quarter; the default picture is 64 px).
		ActivityController<SettingUserInfoActivity> screen = Robolectric.buildActivity(SettingUserInfoActivity.class).setup();
		SettingUserInfoActivity again = screen.get();
		ImageView header = infoRow(again, 1).findViewById(R.id.header_img);
		// 75 px is the uploaded 300 px image decoded at a quarter, which tells it apart from the
		// 64 px default picture.
		waitFor(() -> header.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 75);
		// closing the screen ends its picture loader's thread
		String loader = "imagelodader--" + again;
		screen.pause().stop().destroy();
		// After destroy, no live thread may still carry that loader name.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(loader)));
	}

	@Test
	public void passwordChangeIsCheckedThenSavedOnTheServer() throws Exception {
		SettingMainActivity settings = settings();
		clickRow(settings, R.id.setting_lv_personal, 2);
		SettingUserPassChangeActivity change = next(SettingUserPassChangeActivity.class);
		// The database's holder count is read before any change, to check later that the closing
		// screen still holds it.
		DataBase database = ReflectionHelpers.getField(change, "database");
		int holders = ReflectionHelpers.getField(database, "holders");
		// the back icon only closes the screen: no change is sent
		type(change, "123456", "n1", "n2");
		click(change, R.id.actionbar_back_iv);
		assertTrue(change.isFinishing());
		// A task count of 0 on the helper's executor shows the back icon sent nothing to the
		// server.
		ThreadPoolExecutor tasks = ReflectionHelpers.getField(change.helper, "executor");
		assertEquals(0, tasks.getTaskCount());
		// The old password still logs in, so the typed change was not applied.
		assertEquals("10001", serverUser("shop01", "123456").getUserId());
		// Each case is old, new, confirm and the expected toast; the checks run before any
		// request.
		String[][] cases = {{"", "a", "a", "原密码不能为空！"}, {"111111", "a", "a", "原密码错误！"},
				{"123456", "", "a", "新密码不能为空！"}, {"123456", "a", "", "密码不一致,请重输！"},
				{"123456", "a", "b", "密码不一致,请重输！"}};
		for (String[] c : cases) {
			type(change, c[0], c[1], c[2]);
			click(change, R.id.setting_personinfo_pass_bt);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		type(change, "123456", "654321", "654321");
		click(change, R.id.setting_personinfo_pass_bt);
		// the screen closes, and its teardown waits for its destroy: it still holds the database
		assertTrue(change.isFinishing());
		assertEquals(holders, (int) ReflectionHelpers.getField(database, "holders"));
		waitFor(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> tasksDone(change));
		// Only after the server accepts the change is the new password saved locally.
		assertEquals("654321", prefs().getString("password", null));
		assertEquals("10001", serverUser("shop01", "654321").getUserId());
		// The old password no longer logs in, giving a user without an id.
		assertNull(serverUser("shop01", "123456").getUserId());
		// with the server gone the change fails and the saved password stays
		server.stop();
		clickRow(settings, R.id.setting_lv_personal, 2);
		SettingUserPassChangeActivity again = next(SettingUserPassChangeActivity.class);
		type(again, "654321", "777777", "777777");
		click(again, R.id.setting_personinfo_pass_bt);
		// The failed change shows an empty toast text, and the saved password stays as before.
		waitFor(() -> "".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("654321", prefs().getString("password", null));
	}

	/**
	 * Fills the old, new and confirm password fields in that order.
	 */
	private void type(SettingUserPassChangeActivity change, String old, String newPass, String confirm) {
		((EditText) change.findViewById(R.id.setting_personinfo_pass_et1)).setText(old);
		((EditText) change.findViewById(R.id.setting_personinfo_pass_et2)).setText(newPass);
		((EditText) change.findViewById(R.id.setting_personinfo_pass_et3)).setText(confirm);
	}

	@Test
	public void aboutPageLoadsAndBackGoesBackInThePage() throws Exception {
		// Position 1 of the helper list opens the about page.
		clickRow(settings(), R.id.setting_lv_helper, 1);
		SettingAboutActivity about = next(SettingAboutActivity.class);
		WebView page = about.findViewById(R.id.about_content_wv);
		assertEquals("http://203.0.113.20/3dscm/about.html", shadowOf(page).getLastLoadedUrl());
		// Two history entries give the page something to go back to.
		shadowOf(page).pushEntryToHistory("http://203.0.113.20/3dscm/about.html");
		shadowOf(page).pushEntryToHistory("http://203.0.113.20/3dscm/team.html");
		// Back reaches the page's key listener (the shadow WebView does not dispatch keys itself).
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
		assertTrue(keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		// Back with page history only goes back once in the page and leaves the screen open.
		assertFalse(about.isFinishing());
	}

	@Test
	public void messageAndVoiceRowsToggleTheirSetting() throws Exception {
		SettingMainActivity settings = settings();
		ListView message = settings.findViewById(R.id.setting_lv_message);
		clickRow(settings, R.id.setting_lv_message, 0);
		// Row 0 of the message list toggles get_message, false until clicked.
		assertTrue(prefs().getBoolean("get_message", false));
		View row = message.getAdapter().getView(0, null, message);
		// A fresh row view shows the switch-on icon after the toggle.
		assertEquals(View.VISIBLE, row.findViewById(R.id.setting_item_switch_on).getVisibility());
		clickRow(settings, R.id.setting_lv_message, 0);
		assertFalse(prefs().getBoolean("get_message", true));
		clickRow(settings, R.id.setting_lv_message, 1);
		// Row 1 toggles voice in the same way.
		assertTrue(prefs().getBoolean("voice", false));
		row = message.getAdapter().getView(1, null, message);
		assertEquals(View.VISIBLE, row.findViewById(R.id.setting_item_switch_on).getVisibility());
	}

	@Test
	public void updateRowStartsTheVersionCheckOnceIn1500ms() throws Exception {
		SettingMainActivity settings = settings();
		// Clears the services started at login so only the update click's service is seen.
		shadowOf(settings.getApplication()).clearStartedServices();
		clickRow(settings, R.id.setting_lv_helper, 0);
		Intent check = shadowOf(settings.getApplication()).getNextStartedService();
		assertEquals(DownAndDeamonService.class.getName(), check.getComponent().getClassName());
		// The service intent carries version_info true, which marks it as a version check.
		assertTrue(check.getBooleanExtra("version_info", false));
		clickRow(settings, R.id.setting_lv_helper, 0);
		// A second click right away starts no service.
		assertNull(shadowOf(settings.getApplication()).getNextStartedService());
	}

	@Test
	public void logoutFromSettingsReturnsToLogin() throws Exception {
		SettingMainActivity settings = settings();
		click(settings, R.id.setting_logout_bt);
		// Logout finishes the settings screen and starts the login screen.
		assertTrue(settings.isFinishing());
		next(OtherLoginActivity.class);
	}
}
