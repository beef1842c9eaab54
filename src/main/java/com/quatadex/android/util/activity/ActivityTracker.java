/*
 * Turns activity pause and resume callbacks into app-wide background and foreground events for
 * registered listeners. Each resume increments activityCount and each pause decrements it. Either
 * one schedules a notifier 500 ms later on a single-thread scheduler, and the notifier checks the
 * count only when it runs. So a pause quickly followed by a resume never reports background.
 * Listener adds and removes run on that same thread, in order with the notifications.
 */
package com.quatadex.android.util.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quatadex.android.log.Logger;
import com.quatadex.android.notification.BaseNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@TargetApi(14)
public class ActivityTracker implements Application.ActivityLifecycleCallbacks, LifecycleListener {

  final Runnable foregroundTask = new ForegroundNotifier(this);
  final Runnable backgroundTask = new BackgroundNotifier(this);
  /**
   * One thread, so listener changes and notifications run one at a time in scheduled order.
   */
  final ScheduledExecutorService scheduler;
  /**
   * Holds the registered LifecycleCallback listeners, despite its name; BaseNotification listeners
   * sit at the front.
   */
  final List activities = new ArrayList();
  /**
   * Starts from the visible activity windows counted at construction, then moves by one on every
   * resume or pause.
   */
  int activityCount;

  public ActivityTracker(Context context, WindowInspector inspector) {
    scheduler = Executors.newScheduledThreadPool(1);

    activityCount = inspector.countVisibleActivities();
    Logger.log("QuataDex", "Starting with " + activityCount + " activities");

    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
  }

  synchronized void onAppForeground() {
    ++activityCount;
    scheduler.schedule(foregroundTask, 500, TimeUnit.MILLISECONDS);
  }

  @Override public void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override public void onActivityDestroyed(Activity activity) {
  }

  @Override public void onActivityPaused(Activity activity) {
    onAppBackground();
  }

  @Override public void onActivityResumed(Activity activity) {
    onAppForeground();
  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override public void onActivityStarted(Activity activity) {
  }

  @Override public void onActivityStopped(Activity activity) {
  }

  public void addListener(LifecycleCallback listener) {
    // Queued with no delay, so the add lands before any notifier still waiting out its 500 ms, and
    // the new listener hears that event.
    scheduler.schedule(new AddListenerTask(listener), 0, TimeUnit.MILLISECONDS);
  }

  /**
   * Example: A pauses, the count drops from 1 to 0 and a background check is scheduled. B resumes
   * within 500 ms and the count is back to 1. The background check then finds 1 and stays silent,
   * while the foreground check notifies.
   */
  synchronized void onAppBackground() {
    --activityCount;
    scheduler.schedule(backgroundTask, 500, TimeUnit.MILLISECONDS);
  }

  public void removeListener(LifecycleCallback listener) {
    scheduler.schedule(new RemoveListenerTask(listener), 0, TimeUnit.MILLISECONDS);
  }

  class AddListenerTask implements Runnable {
    final LifecycleCallback listener;

    AddListenerTask(LifecycleCallback listener) {
      this.listener = listener;
    }

    @Override public void run() {
      // Duplicates are ignored; BaseNotification listeners go to the front so they hear each event
      // before the others.
      if (!activities.contains(listener)) {
        if (listener instanceof BaseNotification) {
          activities.add(0, listener);
        } else {
          activities.add(listener);
        }
      }
    }
  }

  class RemoveListenerTask implements Runnable {
    final LifecycleCallback listener;

    RemoveListenerTask(LifecycleCallback listener) {
      this.listener = listener;
    }

    @Override public void run() {
      activities.remove(listener);
    }
  }
}
