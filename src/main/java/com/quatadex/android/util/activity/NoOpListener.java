/*
 * Empty LifecycleListener implementation that backs the LifecycleListener.NO_OP constant.
 */
package com.quatadex.android.util.activity;

final class NoOpListener implements LifecycleListener {
}
