/*
 * On tap, swaps a BaseFragment's loading image and text for its progress image, then calls
 * retryLoad on cachedFragment, which must be set by then.
 */
package com.beltarel.base;

import android.view.View;

/****************************************
 * The type Reload click listener
 ****************************************/
class ReloadClickListener implements View.OnClickListener {

    final BaseFragment fragment;

    ReloadClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        fragment.progressImage.setVisibility(View.VISIBLE);
        fragment.cachedFragment.retryLoad();
    }
}
