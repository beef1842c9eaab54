/*
 * Handles taps in the filter popup list. It closes the popup, stores the tapped tab's cateId in
 * the field its type selects, relabels the matching radio button, then passes all filter values to
 * productFragment and redraws it.
 */
package com.beltarel.ui.classify;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	final ClassifyMainActivity activity;

	CategoryItemClickListener(ClassifyMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.dismissPopup();

		// Type 0 sets the category, 1 the sort mode, 2 the tab index. Any other type changes
		// nothing, but the query still reruns.
		if (activity.tabs.get(position).getType() == 0) {
			activity.lastSelectedIndex = activity.tabs.get(position).getCateId();
			activity.classifyRadio.setText(activity.tabs.get(position).getCateName());
		} else if (activity.tabs.get(position).getType() == 1) {
			activity.defaultSortMode = activity.tabs.get(position).getCateId();
			// Sort ids 0 and 1 label the button "价格" (price); any other id labels it "销量" (sales).
			if (activity.tabs.get(position).getCateId() == 0
					|| activity.tabs.get(position).getCateId() == 1) {
				activity.rankRadio.setText("价格");
			} else {
				activity.rankRadio.setText("销量");
			}
		} else if (activity.tabs.get(position).getType() == 2) {
			activity.selectedTabIndex = activity.tabs.get(position).getCateId();
			activity.dateRadio.setText(activity.tabs.get(position).getCateName());
		}

		// lastSelectedIndex is passed as text; the other values go through unchanged.
		activity.productFragment.setQueryArgs(activity.pendingCategoryKey,
				activity.selectedCateId,
				activity.lastSelectedIndex + "", activity.defaultSortMode,
				activity.selectedTabIndex);
		activity.productFragment.showViews();
	}

}
