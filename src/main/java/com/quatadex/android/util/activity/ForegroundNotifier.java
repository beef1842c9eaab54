/*
 * Runs 500 ms after each resume. If the count is still positive, every listener gets onForeground
 * in list order, even when the app never reported background.
 */
package com.quatadex.android.util.activity;

import java.util.List;

// Tells the listeners that the app is in the foreground while an activity is resumed.
class ForegroundNotifier implements Runnable {

    final ActivityTracker tracker;

    ForegroundNotifier (ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (tracker.activityCount > 0) {
            for (LifecycleListener.LifecycleCallback next : (List<LifecycleListener.LifecycleCallback>) tracker.activities)
            {
                next.onForeground();
            }
        }
    }
  }
