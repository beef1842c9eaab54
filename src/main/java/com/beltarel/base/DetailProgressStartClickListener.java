/*
 * When tapped, starts a BaseFragment ProgressTask on the fragment's helper, but only while the
 * static progressRunning flag is false and a progress container exists.
 */
package com.beltarel.base;

import android.view.View;

/****************************************
 * The type Detail progress start click listener
 ****************************************/
class DetailProgressStartClickListener implements View.OnClickListener {

    final BaseFragment fragment;

    DetailProgressStartClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!BaseFragment.progressRunning && (fragment.progressContainer != null))
            fragment.helper.execute(fragment.new ProgressTask(fragment.roundProgressBar));
    }
}
