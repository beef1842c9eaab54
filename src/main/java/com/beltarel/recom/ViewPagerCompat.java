/*
 * A ViewPager that can be locked against user paging and that claims a drag once it has moved
 * farther sideways than vertically. setViewTouchMode switches the lock by starting or ending a
 * fake drag and then storing the flag. While the lock is on, arrow keys and touch interception
 * both return false without reaching the superclass.
 */
package com.beltarel.recom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompat extends ViewPager {
	private boolean touchLocked = false;
	private float totalDx = 0f;
	private float totalDy = 0f;
	private float lastX = 0f;
	private float lastY = 0f;

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only left and right focus directions reach the superclass; up, down and any direction while
	 * locked return false.
	 */
	@Override
	public boolean arrowScroll(int direction) {
		if (!touchLocked) {
			if (direction == ViewPager.FOCUS_LEFT
					|| direction == ViewPager.FOCUS_RIGHT) {
				return super.arrowScroll(direction);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!touchLocked) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				totalDx = totalDy = 0f;
				lastX = ev.getX();
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float x = ev.getX();
				float y = ev.getY();
				// Distances add up as absolute per-event steps since ACTION_DOWN, so a zigzag
				// counts its full path; e.g. steps of (5,2) then (4,3) give 9 against 5, and the
				// pager intercepts.
				totalDx += Math.abs(x - lastX);
				totalDy += Math.abs(y - lastY);
				lastX = x;
				lastY = y;
				if (totalDx > totalDy) {
					// Mostly horizontal movement: take over the gesture
					return true;
				}
			}
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		// An exception thrown by the superclass while handling the event is swallowed, and the
		// event is reported as unhandled.
		try {
			handled = super.onTouchEvent(ev);
		} catch (Exception e) {
		}

		return handled;
	}

	/**
	 * A fake drag is only started or ended when its current state differs, so repeated calls with
	 * the same value only store the flag again.
	 */
	public void setViewTouchMode(boolean touchLocked) {
		if (touchLocked && !isFakeDragging()) {
			beginFakeDrag();
		} else if (!touchLocked && isFakeDragging()) {
			endFakeDrag();
		}
		// The flag is stored only after beginFakeDrag() or endFakeDrag() has run.
		this.touchLocked = touchLocked;
	}
}
