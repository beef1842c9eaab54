package com.quatadex.android.notification;

import com.quatadex.android.util.activity.LifecycleListener;

/**
 * A lifecycle listener that shows a notification. ActivityTracker tells notifications of the
 * foreground and background before its other listeners.
 */
public abstract class BaseNotification implements LifecycleListener.LifecycleCallback {
}
