/*
 * Tests the library's ActivityTracker on the test application, through listeners that add each
 * onForeground and onBackground call to the shared notices list while each test waits for the
 * expected count. One activity that is set up and then paused and stopped must give foreground,
 * then background. A BaseNotification listener must hear before a plain one, even though it was
 * added later. Pausing one activity while another starts must give no background notice.
 */
package com.quatadex.android.util.activity;

import android.app.Activity;

import com.beltarel.AppTestCase;
import com.quatadex.android.notification.BaseNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** The library's ActivityTracker, used as the README shows: registered on the Application. */
public class ActivityTrackerTest extends AppTestCase {

	/**
	 * A CopyOnWriteArrayList, so the listeners can add to it while waitFor on the test thread
	 * reads its size and toString.
	 */
	private final List<String> notices = new CopyOnWriteArrayList<String>();

	private LifecycleListener.LifecycleCallback listener(final String name) {
		return new LifecycleListener.LifecycleCallback() {
			@Override
			public void onForeground() {
				notices.add(name + " foreground");
			}

			@Override
			public void onBackground() {
				notices.add(name + " background");
			}
		};
	}

	@Test
	public void tellsListenersWhenTheAppComesToTheForegroundAndLeavesIt() throws Exception {
		ActivityTracker tracker = new ActivityTracker(app(), new WindowInspector(app()));
		tracker.addListener(listener("app"));

		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		waitFor(() -> notices.size() == 1);
		first.pause().stop();
		waitFor(() -> notices.size() == 2);
		assertEquals("[app foreground, app background]", notices.toString());
	}

	@Test
	public void switchingActivitiesIsNoBackgroundAndNotificationsHearFirst() throws Exception {
		ActivityTracker tracker = new ActivityTracker(app(), new WindowInspector(app()));
		tracker.addListener(listener("app"));
		tracker.addListener(new BaseNotification() {
			@Override
			public void onForeground() {
				notices.add("notification foreground");
			}

			@Override
			public void onBackground() {
				notices.add("notification background");
			}
		});
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		waitFor(() -> notices.size() == 2);
		assertEquals("[notification foreground, app foreground]", notices.toString());

		// one screen opens another: the first pauses, the second resumes at once
		notices.clear();
		first.pause();
		Robolectric.buildActivity(Activity.class).setup();
		// A fixed wait is used here: a notice that must never arrive gives waitFor no condition to
		// wait for.
		Thread.sleep(1000);
		assertEquals(false, notices.contains("app background"));
	}
}
