/*
 * Handles a click on a top category tab, using the view id as the index into the activity's
 * categories list. It resets the popup and sub-selection state. It rebuilds popupItems as a 全部
 * (all) entry with number -1, followed by one type 0 entry for each sub-item of the chosen
 * category. It then sets the button labels and pushes the category number to the fragment under
 * catNo.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.entity.shop.FreeOrderPrdCateTab;

class CategoryTabClickListener implements View.OnClickListener {
	
	final FreeOrderMainActivity activity;
	
	CategoryTabClickListener(final FreeOrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// -1 clears any earlier popup selection before it is handed to setParams below.
		activity.popupSelection = -1;

		activity.setupActionBar(v.getId());
		activity.scrollToTab(v.getId());
		activity.scrollView.setIndexOfSelChild(v.getId());

		// The popup list is filled from the category selected by this click.
		activity.selectedCategoryIndex = v.getId();
		activity.popupItems.clear();
		final FreeOrderPrdCateTab all = new FreeOrderPrdCateTab();
		all.setType(0);
		all.setCateNo(-1);
		all.setCateName("全部");
		activity.popupItems.add(all);
		for (int i = 0; i < activity.categories.get(
				activity.selectedCategoryIndex).getItems().size(); i++) {
			final FreeOrderPrdCateTab item = new FreeOrderPrdCateTab();
			item.setType(0);
			// Sub-item numbers are strings parsed to int here, so a non-numeric number throws
			// NumberFormatException.
			item.setCateNo(Integer.parseInt(activity.categories.get(
					activity.selectedCategoryIndex).getItems().get(i).getNo()));
			item.setCateName(activity.categories.get(
					activity.selectedCategoryIndex).getItems().get(i).getName());
			activity.popupItems.add(item);
		}
		activity.popupAdapter.notifyDataSetChanged();

		activity.rankSelection = -1;
		activity.selectedSubIndex = 0;

		activity.selectedCategoryIndex = v.getId();

		// Category number "33" gets a single remaining-validity label (全部剩余效期) and a hidden rank
		// button; every other category shows the middle-level label and a visible rank button.
		if (activity.categories.get(activity.selectedCategoryIndex).getNo()
				.equals("33")) {
			activity.classifyRb.setText("全部剩余效期");
			activity.rankRb.setVisibility(View.GONE);
		} else {
			activity.classifyRb.setText("全部中类");
			activity.rankRb.setVisibility(View.VISIBLE);
			activity.rankRb.setText("全部小类");
		}

		activity.categoryNames.put("catNo", activity.categories
				.get(activity.selectedCategoryIndex).getNo());
		activity.classifyFragment.setParams(activity.categoryNames, "catNo",
				activity.popupSelection);
		activity.classifyFragment.hideMoveToTop();
	}
}
