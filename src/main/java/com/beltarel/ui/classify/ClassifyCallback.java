/*
 * Declares a no-argument callback, onCallback, with no result, for code that only needs to be
 * notified.
 */
package com.beltarel.ui.classify;

public interface ClassifyCallback {
	void onCallback();
}
