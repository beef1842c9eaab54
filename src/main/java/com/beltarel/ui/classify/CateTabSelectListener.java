/*
 * Handles a click on an entry of the category popup list by closing the popup and acting on the
 * entry's type. Type 0 entries set a middle-level filter and type 2 entries a lower-level filter,
 * each updating the activity's rankSelection, the classify and rank button labels, the shared
 * categoryNames map and the fragment's query parameters. Type 1 entries do nothing beyond closing
 * the popup. Position 0 maps to the next broader key, and the fragment's move-to-top control is
 * hidden after every click.
 */
package com.beltarel.ui.classify;

import android.view.View;

class CateTabSelectListener implements View.OnClickListener {
	
	final FreeOrderMainActivity.PopupAdapter owner;
	private final int position;
	
	CateTabSelectListener(final FreeOrderMainActivity.PopupAdapter owner, final int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.activity.hidePopup();
		// Type 0: the chosen number becomes rankSelection and is sent under catNo for position 0
		// or typeNoL2 otherwise. The rank button returns to 全部小类 (all subcategories), and
		// selectedSubIndex remembers this position for later type 2 clicks.
		if (owner.activity.popupItems.get(position).getType() == 0) {
			owner.activity.rankSelection = owner.activity.popupItems.get(position).getCateNo();
			owner.activity.classifyRb
					.setText(owner.activity.popupItems.get(position).getCateName());
			if (position == 0) {
				owner.activity.categoryNames.put("catNo",
						owner.activity.rankSelection + "");
				owner.activity.classifyFragment.setParams(owner.activity.categoryNames,
						"catNo", owner.activity.popupSelection);
			} else {
				owner.activity.categoryNames.put("typeNoL2",
						owner.activity.rankSelection + "");
				owner.activity.classifyFragment.setParams(owner.activity.categoryNames,
						"typeNoL2", owner.activity.popupSelection);
			}
			owner.activity.rankRb.setText("全部小类");
			owner.activity.selectedSubIndex = position;
		} else if (owner.activity.popupItems.get(position).getType() == 1) {
			// no action for this type
		} else if (owner.activity.popupItems.get(position).getType() == 2) {
			owner.activity.rankRb.setText("全部小类");
			// If the last type 0 pick was position 0, the lower level is ignored: rankSelection is
			// taken from popup entry 0 and the query falls back to catNo.
			if (owner.activity.selectedSubIndex == 0) {// submit all
				owner.activity.rankSelection = owner.activity.popupItems.get(
						owner.activity.selectedSubIndex).getCateNo();
				owner.activity.categoryNames.put("catNo",
						owner.activity.rankSelection + "");
				owner.activity.classifyFragment.setParams(owner.activity.categoryNames,
						"catNo", owner.activity.popupSelection);
			} else {
				// Otherwise the clicked entry's number and name drive the rank button, sent as
				// typeNoL3, or as typeNoL2 when the clicked entry is position 0.
				owner.activity.rankSelection = owner.activity.popupItems
						.get(position).getCateNo();
				owner.activity.rankRb.setText(owner.activity.popupItems.get(position)
						.getCateName());
				if (position == 0) {
					owner.activity.categoryNames.put("typeNoL2",
							owner.activity.rankSelection + "");
					owner.activity.classifyFragment.setParams(
							owner.activity.categoryNames, "typeNoL2",
							owner.activity.popupSelection);
				} else {
					owner.activity.categoryNames.put("typeNoL3",
							owner.activity.rankSelection + "");
					owner.activity.classifyFragment.setParams(
							owner.activity.categoryNames, "typeNoL3",
							owner.activity.popupSelection);
				}
			}
		}
		/** refresh list */
		owner.activity.classifyFragment.hideMoveToTop();
	}
}
