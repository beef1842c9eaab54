/*
 * On a tap, swaps a BaseActivity's loading image and text for its progress image, then calls
 * reload on the activity's activity field.
 */
package com.beltarel.base;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final BaseActivity activity;

    RetryClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadingImage.setVisibility(View.GONE);
        activity.loadingText.setVisibility(View.GONE);
        activity.progressImage.setVisibility(View.VISIBLE);
        activity.activity.reload();
    }
}
