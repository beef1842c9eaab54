/*
 * Declares the background and foreground callback pair and a shared NO_OP instance.
 */
package com.quatadex.android.util.activity;

public interface LifecycleListener {

  interface LifecycleCallback {

    void onBackground();

    void onForeground();
  }

  LifecycleListener NO_OP = new NoOpListener();
}
