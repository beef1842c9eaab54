/*
 * Any touch on the watched view calls hidePopup and returns false, so the event is not consumed
 * and the view still handles it normally.
 */
package com.beltarel.ui.classify;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener2 implements View.OnTouchListener {
	
	final FreeOrderMainActivity activity;
	
	PopupTouchListener2(final FreeOrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hidePopup();
		return false;
	}
}
