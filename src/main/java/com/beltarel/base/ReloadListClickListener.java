/*
 * Attached by BaseListFragment.showNetworkError; on tap it hides the loading icon and text, shows
 * progressBar and, when the list exists, calls its loadMore to fetch again.
 */
package com.beltarel.base;

import android.view.View;

/****************************************
 * The type Reload click listener
 ****************************************/
class ReloadListClickListener implements View.OnClickListener {

    final BaseListFragment fragment;

    ReloadListClickListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadingIcon.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        if (fragment.listView != null) {
            fragment.listView.loadMore();
        }
    }
}
