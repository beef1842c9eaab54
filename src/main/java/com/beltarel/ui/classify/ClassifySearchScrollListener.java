/*
 * On every scroll of the pull-down list, asks the search adapter to redraw its rows and discards
 * any exception the refresh throws.
 */
package com.beltarel.ui.classify;

import com.beltarel.widget.PullDownView;

class ClassifySearchScrollListener implements PullDownView.OnScrollListener {
	
	private final ClassifySearchActivity activity;
	
	ClassifySearchScrollListener(final ClassifySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount) {
		try {
			activity.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// ignored
		}
	}
}
