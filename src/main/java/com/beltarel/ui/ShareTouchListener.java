/*
 * Closes the share screen's popup on any touch of the watched view. Returning false leaves the
 * event to the view's normal handling.
 */
package com.beltarel.ui;

import android.view.MotionEvent;
import android.view.View;

class ShareTouchListener
    implements android.view.View.OnTouchListener
{

    final OtherShareActivity activity;

    ShareTouchListener(OtherShareActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        activity.dismissPopup();
        return false;
    }
}
