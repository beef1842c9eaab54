/*
 * Runs 500 ms after each pause and calls onBackground on every tracked listener, but only if the
 * resumed-activity count is exactly zero when it runs.
 */
package com.quatadex.android.util.activity;

import java.util.List;

class BackgroundNotifier implements Runnable {

    final ActivityTracker tracker;

    BackgroundNotifier(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (tracker.activityCount == 0) {
            for (LifecycleListener.LifecycleCallback next : (List<LifecycleListener.LifecycleCallback>) tracker.activities)
            {
                next.onBackground();
            }
        }
    }
  }
