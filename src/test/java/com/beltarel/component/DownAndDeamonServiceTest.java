/*
 * Runs DownAndDeamonService under Robolectric against the local server. It is started the way the
 * app starts it, from the settings' update row or by logging in; later rounds call onStartCommand
 * directly with rising start ids. The version check's outcome is read from the update dialog and
 * toasts, and a download must end in an install intent for a non-empty file. Behaviour records are
 * checked in the local shophelper.db before and after the upload. The push receiver is only
 * checked for being declared.
 */
package com.beltarel.component;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.api.ShopHelper;
import com.beltarel.entity.utils.UserBehavi;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.SettingMainActivity;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background service: version check and update download, behaviour upload; the push receiver. */
public class DownAndDeamonServiceTest extends AppTestCase {

	/** Logs in, taps the settings' "check for updates" row and runs the service it starts. */
	private DownAndDeamonService checkForUpdate() throws Exception {
		// Clearing the started services first makes the next started service the one the settings
		// row starts.
		SettingMainActivity settings = settings();
		shadowOf(app()).clearStartedServices();
		((ListView) settings.findViewById(R.id.setting_lv_helper)).performItemClick(null, 0, 0);
		Intent check = shadowOf(app()).getNextStartedService();
		// Runs the service's create and first start command with flags 0 and start id 1, as the
		// system would.
		return Robolectric.buildService(DownAndDeamonService.class, check).create().startCommand(0, 1).get();
	}

	private Dialog updateDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Any other latest dialog counts as no update dialog.
		return d != null && d.findViewById(R.id.update_dialog_title) != null ? d : null;
	}

	private String toastAfter(Runnable action) throws Exception {
		// Resetting first keeps an older toast from ending the wait early.
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void newerVersionOffersUpdateAndDownloadsIt() throws Exception {
		DownAndDeamonService service = checkForUpdate();
		// The dialog comes from the service's worker, so the test waits for it.
		waitFor(() -> updateDialog() != null);
		Dialog dialog = updateDialog();
		assertEquals("有新版本 V2.1.0", ((TextView) dialog.findViewById(R.id.update_dialog_title)).getText());
		assertEquals("1.推荐订单支持按日期切换\n2.修复若干问题",
				((TextView) dialog.findViewById(R.id.update_dialog_message)).getText().toString());
		// "不再提示升级" is kept in the "show_update" pref
		CheckBox never = dialog.findViewById(R.id.update_dialog_cb);
		// the dialog belongs to the service's worker looper: the tap runs there
		((Handler) ReflectionHelpers.getField(dialog, "mHandler")).post(never::performClick);
		// The posted tap runs later, so the test waits until the preference is written.
		waitFor(() -> prefs().getBoolean("show_update", false));
		assertTrue(prefs().getBoolean("show_update", false));

		dialog.findViewById(R.id.update_dialog_update_bt).performClick();
		// Pressing update closes the dialog, and the download then ends by starting the install
		// intent.
		waitFor(() -> !dialog.isShowing());
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path names the downloaded file, which must hold bytes.
		File apk = new File(install.getData().getPath());
		assertTrue(apk.length() > 0);
		// Once the install starts, the service has cleared its update request and removed its
		// progress notification.
		assertFalse(service.updateRequested);
		assertNull(shadowOf(service.notificationManager).getNotification(service.notificationId));
	}

	@Test
	public void sameVersionOrFailedCheckSaySo() throws Exception {
		DownAndDeamonService service = checkForUpdate();
		waitFor(() -> updateDialog() != null);
		// The first dialog is dismissed, so the later rounds show toasts only.
		updateDialog().findViewById(R.id.update_dialog_cancel_bt).performClick();

		// With the installed version code raised to 12, the server's version must count as not
		// newer.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
				.versionCode = 12;
		// The version_info extra asks for a version check. The login's intent has no extras and
		// only uploads.
		Intent check = new Intent(app(), DownAndDeamonService.class).putExtra("version_info", true);
		assertEquals("已经是最新版本,无需升级!", toastAfter(() -> service.onStartCommand(check, 0, 2)));

		// With the server down, the same check must report failure.
		server.stop();
		assertEquals("检测新版本失败，请手动升级", toastAfter(() -> service.onStartCommand(check, 0, 3)));
	}

	@Test
	public void behaviourRecordsAreUploadedAndThenDeleted() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		// Opens the same shophelper.db the app writes, so the test sees the app's behaviour rows.
		DataBase db = LiteOrm.newInstance(app(), "shophelper.db");
		int recorded = db.b(UserBehavi.class).size();
		assertTrue(recorded > 0);
		// the login starts the service without extras: it only uploads
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(new ComponentName(app(), DownAndDeamonService.class), started.getComponent());
		DownAndDeamonService service = Robolectric.buildService(DownAndDeamonService.class, started).create()
				.startCommand(0, 1).get();
		// The upload runs off the main thread, so the test waits until the table is empty.
		waitFor(() -> db.b(UserBehavi.class).isEmpty());
		// the server holds them now (an empty upload answers with the number it holds)
		assertEquals(String.valueOf(recorded),
				ShopHelper.getInstance(app(), "10001").monitorUserBehavior("[]").getData());

		// a tab switch is recorded; while the server is away the upload fails and the record stays
		tab(main, 3);
		assertEquals(1, db.b(UserBehavi.class).size());
		server.stop();
		// The same intent is rerun with start id 2. There is no change to wait for, so a fixed
		// second gives the failing upload time to finish before the record is counted.
		service.onStartCommand(started, 0, 2);
		Thread.sleep(1000);
		assertEquals(1, db.b(UserBehavi.class).size());
	}

	@Test
	public void pushReceiverIsRegisteredInTheManifest() throws Exception {
		// getReceiverInfo throws NameNotFoundException when the receiver is not declared, which
		// fails the test.
		assertNotNull(app().getPackageManager().getReceiverInfo(
				new ComponentName(app(), PushBroadcastReceiver.class), 0));
	}
}
