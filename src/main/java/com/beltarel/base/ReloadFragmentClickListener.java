/*
 * Attached by BaseListFragment.showLoadingError; on tap it hides the loading icon and text, shows
 * progressBar and calls retryLoad on parentFragment, which must be non-null.
 */
package com.beltarel.base;

import android.view.View;

/****************************************
 * The type Reload click listener
 ****************************************/
class ReloadFragmentClickListener implements View.OnClickListener {

    final BaseListFragment fragment;

    ReloadFragmentClickListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadingIcon.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.parentFragment.retryLoad();
    }
}
