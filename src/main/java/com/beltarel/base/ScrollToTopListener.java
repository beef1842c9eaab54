/*
 * Set by BaseListFragment.showScrollToTop; on tap it scrolls the list back to position 0.
 */
package com.beltarel.base;

import android.view.View;

/****************************************
 * The type Scroll to top listener
 ****************************************/
class ScrollToTopListener implements View.OnClickListener {

    final BaseListFragment fragment;

    ScrollToTopListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listView != null) {
            fragment.listView.getFirstVisiblePosition();
            // Jumping first to the position equal to the child count makes the smooth scroll start
            // from there.
            fragment.listView.setSelection(fragment.listView.getChildCount());
            fragment.listView.smoothScrollToPosition(0);
        }
    }
}
