/*
 * On tap, swaps a BaseFragment's loading image and text for its progress image, then asks the list
 * for more data if the list exists. All three views must be non-null when tapped.
 */
package com.beltarel.base;

import android.view.View;

/****************************************
 * The type Refresh click listener
 ****************************************/
class RefreshClickListener implements View.OnClickListener {

    final BaseFragment fragment;

    RefreshClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        fragment.progressImage.setVisibility(View.VISIBLE);
        if (fragment.listView != null) {
            fragment.listView.loadMore();
        }
    }
}
