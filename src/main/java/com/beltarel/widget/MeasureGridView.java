/*
 * A GridView subclass that adds nothing: each of its three constructors only forwards its
 * arguments to the matching GridView constructor.
 */
package com.beltarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MeasureGridView extends GridView {

	public MeasureGridView(Context paramContext) {
		super(paramContext);
	}

	public MeasureGridView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public MeasureGridView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}
}
