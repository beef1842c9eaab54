// Stand-in for the umeng update SDK (its update agent), written for this project (not the
// maker's code). No update check is ever made, so no listener is ever called; listeners are
// not kept (they hold activities).
package com.umeng.update;

import android.content.Context;

public final class c {
	private c() {
	}

	/** A boolean update setting; ignored. */
	public static void b(boolean value) {
	}

	/** Update entry point; does nothing. */
	public static void b(Context context) {
	}

	/** Update entry point; does nothing. */
	public static void a(Context context) {
	}

	/** Sets the listener for update-check results; ignored, as no check is made. */
	public static void a(k listener) {
	}

	/** Sets the listener for the update dialog's buttons; ignored, as no dialog is shown. */
	public static void a(a listener) {
	}
}
