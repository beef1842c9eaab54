/*
 * Closes the activity's popup on any touch of the view it is attached to.
 */
package com.beltarel.ui.classify;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸时收起弹窗
 */
class RecomendTouchListener implements View.OnTouchListener {
    final RecomendTwoDaysGoodsMainActivity activity;

    RecomendTouchListener(RecomendTwoDaysGoodsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hidePopup();
        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }
}
