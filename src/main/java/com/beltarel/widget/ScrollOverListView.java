/*
 * Has only a Context constructor, so it is built in code, not inflated from XML.
 */
package com.beltarel.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * The list inside PullDownView; PullDownView watches its scrolling.
 */
public class ScrollOverListView extends ListView {

	public ScrollOverListView(Context context) {
		super(context);
	}
}
