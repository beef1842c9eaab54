/*
 * On tap, scrolls a BaseFragment's list back to its top.
 */
package com.beltarel.base;

import android.view.View;

/****************************************
 * The type Detail scroll to top listener
 ****************************************/
class DetailScrollToTopListener implements View.OnClickListener {

    final BaseFragment fragment;

    DetailScrollToTopListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listView != null) {
            fragment.listView.getFirstVisiblePosition();
            // Jumping first to the position equal to the current child count makes the smooth
            // scroll to position 0 start from there rather than from the current position.
            fragment.listView.setSelection(fragment.listView.getChildCount());
            fragment.listView.smoothScrollToPosition(0);
        }
    }
}
