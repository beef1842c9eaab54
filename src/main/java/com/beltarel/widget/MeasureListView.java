/*
 * A ListView that measures itself at the full height of its content, so it can sit inside a
 * scrolling parent and show every row instead of scrolling.
 */
package com.beltarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MeasureListView extends ListView {

	public MeasureListView(Context context) {
		super(context);
	}

	public MeasureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Whatever height the parent offers is replaced by a large AT_MOST bound, and ListView
		// then adds up its row heights up to that bound.
		heightMeasureSpec = MeasureSpec
				.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
