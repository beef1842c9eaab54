/*
 * Connects the pull-down list to the search activity: pull-to-refresh only sets isRefreshing,
 * while load-more sets isLoading and then runs a LoadMoreTask through the activity's helper.
 */
package com.beltarel.ui.classify;

import com.beltarel.widget.PullDownView;

class ClassifySearchRefreshListener implements PullDownView.OnPullDownListener {
	
	private final ClassifySearchActivity activity;
	
	ClassifySearchRefreshListener(final ClassifySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.isRefreshing = true;
	}

	@Override
	public void onLoadMore() {
		activity.isLoading = true;
		activity.helper.execute(activity.new LoadMoreTask());
	}
}
