/*
 * Any touch on the popup's content view dismisses the popup through the fragment's
 * showNetworkError. Returning false leaves the event unconsumed.
 */
package com.beltarel.classify;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listener for popup window touch — dismisses popup on touch.
 */
class PopupTouchDismissListener implements View.OnTouchListener {
    final RecomendGoodsFragment fragment;

    PopupTouchDismissListener(RecomendGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.showNetworkError();
        return false;
    }
}
