/*
 * Turns the codes posted to the fragment's handler into view changes. 65538, which LoadDataTask
 * sends on success, copies loadedGroups into groups, refreshes the adapter and expands all groups.
 * 65536 shows the list and refreshes it without replacing groups. 65537 and 65539 hide the list
 * and show the error view.
 */
package com.beltarel.classify;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ClassifyHandler extends Handler {
    final ClassifyFragment outer;

    ClassifyHandler(ClassifyFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 65536:
            outer.listView2.setVisibility(View.VISIBLE);
            outer.hideLoading();
            outer.dataLoaded = true;
            outer.listAdapter.notifyDataSetChanged();

            break;
        case 65538:
            // groups loaded
            outer.listView2.setVisibility(View.VISIBLE);
            outer.hideLoading();
            outer.dataLoaded = true;
            // Clearing before addAll replaces the previous load instead of appending to it.
            outer.groups.clear();
            outer.groups.addAll(outer.loadedGroups);
            outer.listAdapter.notifyDataSetChanged();
            for (int i = 0; i < outer.listAdapter.getGroupCount(); i++)
                outer.listView2.expandGroup(i);
            break;
        case 65537:
            outer.listView2.setVisibility(View.GONE);
            outer.showError();
            break;
        case 65539:
            // load failed
            outer.listView2.setVisibility(View.GONE);
            outer.showError();
            break;
        }

    }
}
