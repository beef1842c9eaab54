/*
 * Finds the views of the app's windows by reading private WindowManager fields through reflection.
 * Each view that is VISIBLE and whose context is an Activity counts as a visible activity.
 * countVisibleActivities counts those views and getTopActivity returns the first one found. Every
 * reflection failure collapses into an empty list, so both methods then report zero or null
 * instead of throwing.
 */
package com.quatadex.android.util.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WindowInspector {

  private WindowManager windowManager;

  public WindowInspector(Context context) {
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
  }

  /**
   * Seeds ActivityTracker's starting count. It counts per window view, so an activity with two
   * visible windows counts twice.
   */
  public int countVisibleActivities() {
    int count = 0;
    for (View v : (List<View>) getWindowViews()) {
      if ((v.getContext() instanceof Activity && v.getVisibility() == View.VISIBLE)) {
        count++;
      }
    }

    return count;
  }

  /**
   * Returns the activity of the first matching view in the list's order, or null when none is
   * visible or the views cannot be read.
   */
  public Activity getTopActivity() {
    for (View v : (List<View>) getWindowViews()) {
      if ((v.getContext() instanceof Activity && v.getVisibility() == View.VISIBLE)) {
        return (Activity) v.getContext();
      }
    }

    return null;
  }

  // Reads the window manager's view list by reflection; empty when it cannot be reached.
  public List getWindowViews() {
    List windowViews;

    Object windowManagerInstance = windowManager;
    Field[] windowManagerFields = windowManagerInstance.getClass().getDeclaredFields();
    Field windowManagerMember = null;
    try {
      // Takes whichever of mGlobal or mWindowManager appears first among the declared fields; the
      // object held there is where mViews is looked up.
      for (Field windowManagerField : windowManagerFields) {
        if ("mGlobal".equals(windowManagerField.getName())) {
          windowManagerMember = windowManagerInstance.getClass().getDeclaredField("mGlobal");
          break;
        } else if ("mWindowManager".equals(windowManagerField.getName())) {
          windowManagerMember = windowManagerInstance.getClass().getDeclaredField("mWindowManager");
          break;
        }
      }
    } catch (NoSuchFieldException ignored) {
    }

    // Neither field exists, so mViews is looked up on the manager itself.
    if (windowManagerMember == null) {
      windowManagerInstance = windowManager;
    } else {
      windowManagerMember.setAccessible(true);
      try {
        windowManagerInstance = windowManagerMember.get(windowManagerInstance);
      } catch (IllegalAccessException ignored) {
        return new ArrayList();
      }
    }

    Field viewsField;
    try {
      viewsField = windowManagerInstance.getClass().getDeclaredField("mViews");
      viewsField.setAccessible(true);

      // Above SDK 18 mViews is read as a List. At or below, it is read as a View array and wrapped
      // with Arrays.asList, which is fixed-size; a null array gives an empty list.
      if (Build.VERSION.SDK_INT > 18) {
        windowViews = (List) viewsField.get(windowManagerInstance);
      } else {
        View[] windowViewArray = (View[]) viewsField.get(windowManagerInstance);
        windowViews = windowViewArray == null ? new ArrayList() : Arrays.asList(windowViewArray);
      }
    } catch (NoSuchFieldException ignored) {
      // A missing mViews field and a denied read both give an empty list rather than an error.
      windowViews = new ArrayList();
    } catch (IllegalAccessException ignored) {
      windowViews = new ArrayList();
    }

    return windowViews;
  }
}
