/*
 * A ViewPager subclass with a scanScroll flag, true by default, which setScanScroll overwrites.
 * Paging behaves as in ViewPager, because both setCurrentItem overrides pass straight through to
 * the parent.
 */
package com.beltarel.recom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {

	private boolean scanScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
	public void setScanScroll(boolean isCanScroll){
		this.scanScroll = isCanScroll;
	}
}
