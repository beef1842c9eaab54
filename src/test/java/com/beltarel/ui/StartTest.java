/*
 * Robolectric tests of the app's start. With no login, the welcome activity finishes and the login
 * activity follows it. Pressing login there with both fields empty shows a toast saying that the
 * user name or password cannot be empty. After a login, each of the four main tabs must hold its
 * own activity class.
 */
package com.beltarel.ui;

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
		// This polls rather than asserting at once, because the welcome screen need not have
		// finished by the end of setup.
		waitFor(() -> welcome.isFinishing());
		OtherLoginActivity login = next(OtherLoginActivity.class);
		assertNotNull(login.findViewById(R.id.login_username_et));
		click(login, R.id.login_act_bt);
		assertEquals("用户名或者密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginOpensMainTabsAndEachTabShowsItsScreen() throws Exception {
		MainTabActivity main = login("shop01", "123456");
		// Listed in tab order: the loop compares tab i with entry i.
		Class<?>[] screens = {RecomendOrderMainActivity.class, FreeOrderMainActivity.class,
				ShoppingCartFreeOrderActivity.class, MyActivity.class};
		for (int i = 0; i < 4; i++) {
			assertEquals(screens[i], tab(main, i).getClass());
		}
	}
}
