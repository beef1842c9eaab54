/*
 * Item click listener set on the fragment's expandable list. Its onItemClick body is empty, so
 * item clicks change no state.
 */
package com.beltarel.classify;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ClassifyFragment outer;

    ItemClickListener(ClassifyFragment frag) {
        this.outer = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }
}
