/*
 * Closes the activity's popup on any touch of the attached view. Returning false leaves the event
 * to the view's own handling.
 */
package com.beltarel.ui.classify;

import android.view.MotionEvent;
import android.view.View;

class ClassifyTouchListener implements View.OnTouchListener {
	final ClassifyMainActivity activity;

	ClassifyTouchListener(ClassifyMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.dismissPopup();
		System.out.println("44444444444444444444");
		return false;
	}

}
