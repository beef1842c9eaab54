/*
 * Rebuilds IndicatorFragmentActivity.SavedState objects from a Parcel; the untyped
 * createFromParcel and newArray overrides just forward to the typed createState and newStateArray
 * helpers.
 */
package com.beltarel.recom;

import android.os.Parcel;
import android.os.Parcelable;

class IndicatorStateCreator implements Parcelable.Creator {
	public IndicatorFragmentActivity.SavedState createState(Parcel in) {
		return new IndicatorFragmentActivity.SavedState(in);
	}

	public IndicatorFragmentActivity.SavedState[] newStateArray(int size) {
		return new IndicatorFragmentActivity.SavedState[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return createState(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newStateArray(size);
	}
}
