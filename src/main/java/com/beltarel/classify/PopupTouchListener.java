/*
 * Dismisses the fragment's popup on any touch of its content view, returning false so the touch is
 * not consumed.
 */
package com.beltarel.classify;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final RecomGoodsFragment2 fragment;

    PopupTouchListener(RecomGoodsFragment2 f) {
        this.fragment = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.dismissPopup();
        return false;
    }
}
