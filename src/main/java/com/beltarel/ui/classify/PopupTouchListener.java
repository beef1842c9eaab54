/*
 * Closes the date popup on any touch event. Returning false leaves the event unconsumed, so the
 * touched view still handles it as usual.
 */
package com.beltarel.ui.classify;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	final RecomendOrderMainActivity activity;

	PopupTouchListener(final RecomendOrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.dismissPopup();
		return false;
	}

}
