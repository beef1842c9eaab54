/*
 * On tap, runs a ProgressTask on the fragment's taskExecutor, unless the static loading flag shows
 * one running in any BaseListFragment or the round progress layout is absent.
 */
package com.beltarel.base;

import android.view.View;

/****************************************
 * The type Progress start click listener
 ****************************************/
class ProgressStartClickListener implements View.OnClickListener {

    final BaseListFragment fragment;

    ProgressStartClickListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!BaseListFragment.loading && (fragment.roundProgressLayout != null))
            fragment.taskExecutor.execute(fragment.new ProgressTask(fragment.roundProgressBar));
    }
}
