/*
 * Passes every message to android.util.Log at debug level, unfiltered.
 */
package com.quatadex.android.log;

import android.util.Log;

/**
 * The library's log: one debug line under a tag.
 */
public class Logger {

  public static void log(String tag, String message) {
    Log.d(tag, message);
  }
}
