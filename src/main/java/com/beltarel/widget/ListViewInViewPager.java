/*
 * A ListView subclass with no behaviour of its own: each of its three constructors passes its
 * arguments straight to the matching ListView constructor.
 */
package com.beltarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewInViewPager extends ListView {

	public ListViewInViewPager(Context paramContext) {
		super(paramContext);
	}

	public ListViewInViewPager(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public ListViewInViewPager(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

}
