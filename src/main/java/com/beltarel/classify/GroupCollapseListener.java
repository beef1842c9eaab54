/*
 * Re-expands a group as soon as it collapses, so every week group in the fragment's list stays
 * open.
 */
package com.beltarel.classify;

import android.widget.ExpandableListView;

class GroupCollapseListener implements
        ExpandableListView.OnGroupCollapseListener {
    final ClassifyFragment outer;

    GroupCollapseListener(ClassifyFragment frag) {
        this.outer = frag;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        outer.listView2.expandGroup(groupPosition);
    }
}
