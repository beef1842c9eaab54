/*
 * Rebuilds the sub-category tab row and reloads products when a parent category tab is clicked,
 * writing every result back into fields of ClassifyMainActivity. The clicked view's id is used as
 * the parent's index into activity.categories and as its tab position, so view ids must match
 * those positions.
 */
package com.beltarel.ui.classify;

import android.view.View;

import com.beltarel.entity.shop.PrdCate;
import com.beltarel.entity.shop.PrdCateTab;

import java.util.List;

/**
 * Tab bar click listener for the classify main page.
 * Handles switching between parent category tabs and updates
 * the sub-category tabs and product list accordingly.
 */
class ClassifyTabClickListener implements View.OnClickListener {

    final ClassifyMainActivity activity;

    ClassifyTabClickListener(ClassifyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setupActionBar(v.getId());
        activity.scrollToTab(v.getId());
        activity.tabScroll.setIndexOfSelChild(v.getId());
        // The sub-category list comes from categoryMap, keyed by the parent's prd_cate_id, and is
        // iterated below.
        activity.subCategories = (List<PrdCate>) activity.categoryMap
                .get(activity.categories.get(v.getId()).getPrd_cate_id());
        // Tabs are rebuilt on every click: with three sub-categories the list ends with four
        // entries, index 0 being the All tab with cateId -1.
        activity.tabs.clear();
        // First tab is always "All"
        PrdCateTab first = new PrdCateTab();
        first.setType(0);
        first.setCateId(-1);
        first.setCateName("全部");
        activity.tabs.add(first);
        // Add sub-category tabs
        for (int i = 0; i < activity.subCategories.size(); i++) {
            PrdCateTab tab = new PrdCateTab();
            tab.setType(0);
            tab.setCateId(activity.subCategories.get(i).getPrd_cate_id());
            tab.setCateName(activity.subCategories.get(i).getPrd_cate_name());
            activity.tabs.add(tab);
        }
        activity.tabAdapter.notifyDataSetChanged();
        // No sub-tab is selected and the query uses the parent id, so the whole parent category is
        // queried; -1 reaches setQueryArgs as the string "-1".
        activity.lastSelectedIndex = -1;
        activity.selectedCateId = activity.categories.get(v.getId()).getPrd_cate_id();
        activity.classifyRadio.setText("全部");
        activity.productFragment.setQueryArgs(
                activity.pendingCategoryKey,
                activity.selectedCateId,
                activity.lastSelectedIndex + "",
                activity.defaultSortMode,
                activity.selectedTabIndex);
        activity.productFragment.showViews();
    }
}
