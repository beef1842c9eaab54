package com.beltarel.ui;

import android.widget.EditText;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.beltarel.ui.classify.FreeOrderMainActivity;
import com.beltarel.ui.classify.RecomendOrderMainActivity;
import com.beltarel.ui.classify.ShoppingCartFreeOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestCase {

	@Test
	public void launcherWithoutLoginOpensLoginScreen() throws Exception {
		OtherWelcomeActivity welcome = Robolectric.buildActivity(OtherWelcomeActivity.class).setup().get();
		waitFor(() -> welcome.isFinishing());
		OtherLoginActivity login = next(OtherLoginActivity.class);
		assertNotNull(login.findViewById(R.id.login_username_et));
		click(login, R.id.login_act_bt);
		assertEquals("用户名或者密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginOpensMainTabs() throws Exception {
		OtherLoginActivity login = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_et)).setText("shop01");
		((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
		click(login, R.id.login_act_bt);
		waitFor(() -> login.isFinishing());
		MainTabActivity main = next(MainTabActivity.class);
		android.widget.TabHost tabs = main.findViewById(R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		Class<?>[] screens = {RecomendOrderMainActivity.class, FreeOrderMainActivity.class,
				ShoppingCartFreeOrderActivity.class, MyActivity.class};
		for (int i = 0; i < 4; i++) {
			tabs.getTabWidget().getChildTabViewAt(i).performClick();
			idle();
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}
}
