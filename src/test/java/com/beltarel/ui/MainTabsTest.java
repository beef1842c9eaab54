/*
 * Checks the main tab host after a login. Selecting a tab changes the tab label colors, and
 * onNewIntent picks the tab from its from extra. The My tab shows the account and opens its
 * sub-screens, and logout stops the background service. tab(main, i) both switches tabs and
 * returns the activity hosted in that tab, which the later clicks act on.
 */
package com.beltarel.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.component.DownAndDeamonService;
import com.beltarel.order.FreeOrderHistoryActivity;
import com.beltarel.ui.classify.CouponsConfirmActivity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTestCase {

	/**
	 * Reads the label color of tab i from the tab widget; the selected tab and the others use two
	 * different color resources.
	 */
	private int tabTextColor(MainTabActivity main, int i) {
		TabHost tabs = main.findViewById(R.id.tabhost);
		return ((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_item_tv)).getCurrentTextColor();
	}

	@Test
	public void tabSwitchShowsTheTabAndMarksIt() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		tab(main, 3);
		assertEquals(main.getResources().getColor(R.color.navi_ligth_blue), tabTextColor(main, 3));
		assertEquals(main.getResources().getColor(R.color.glay_navi_text), tabTextColor(main, 0));
		assertFalse(main.isFinishing());
	}

	@Test
	public void newIntentFromSelectsTheTab() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		TabHost tabs = main.findViewById(R.id.tabhost);
		tab(main, 3);
		// from=recom selects tab 0, which hosts the recommend-order screen. An intent without from
		// falls back to tab 2, and so does an unrecognised value such as remo.
		main.onNewIntent(new Intent(main, MainTabActivity.class).putExtra("from", "recom"));
		idle();
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof RecomendOrderMainActivity);
		main.onNewIntent(new Intent(main, MainTabActivity.class));
		idle();
		assertEquals(2, tabs.getCurrentTab());
		main.onNewIntent(new Intent(main, MainTabActivity.class).putExtra("from", "remo"));
		idle();
		assertEquals(2, tabs.getCurrentTab());
	}

	@Test
	public void myPageShowsTheUserAndOpensItsScreens() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		MyActivity my = tab(main, 3);
		// The My page fills the shop id, name, address, contact and phone from the logged-in
		// account.
		assertEquals("10001", ((TextView) my.findViewById(R.id.activity_my_shopid)).getText().toString());
		assertEquals("shop01", ((TextView) my.findViewById(R.id.activity_my_shopname)).getText().toString());
		assertEquals("和平路1号", ((TextView) my.findViewById(R.id.activity_my_shopaddress)).getText().toString());
		assertEquals("张三", ((TextView) my.findViewById(R.id.activity_my_username)).getText().toString());
		assertEquals("021-60000001", ((TextView) my.findViewById(R.id.activity_my_phonenumber)).getText().toString());

		// Each row opens its own screen; the coupon screen gets flag as the string false, not as a
		// boolean.
		click(my, R.id.my_setting_layout_pay);
		next(FreeOrderHistoryActivity.class);
		click(my, R.id.my_coupon_layout_pay);
		assertEquals("false", next(CouponsConfirmActivity.class).getIntent().getStringExtra("flag"));
		click(my, R.id.my_share_layout_pay);
		next(OtherShareActivity.class);
	}

	@Test
	public void logoutFromMyPageReturnsToLogin() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		MyActivity my = tab(main, 3);
		// Exit finishes the whole tab activity, opens the login screen and stops the service.
		click(my, R.id.actionbar_exit_tv);
		assertTrue(main.isFinishing());
		next(OtherLoginActivity.class);
		assertEquals(DownAndDeamonService.class.getName(),
				shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void upgradeCheckRunsAndUnstartedScreensOpen() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		// checkUpgrade is called directly and must leave the activity running.
		main.checkUpgrade();
		assertFalse(main.isFinishing());
		// These screens are not reached through navigation here, so they are built directly; the
		// cost list must hold seven rows.
		SettingShopCostActivity cost = Robolectric.buildActivity(SettingShopCostActivity.class).setup().get();
		ListView rows = cost.findViewById(R.id.setting_shopcost_lv);
		assertEquals(7, rows.getAdapter().getCount());
		SettingAdviceActivity advice = Robolectric.buildActivity(SettingAdviceActivity.class).setup().get();
		assertFalse(advice.isFinishing());
	}
}
