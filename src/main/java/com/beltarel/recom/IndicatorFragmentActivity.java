/*
 * Base for tabbed screens. onCreate inflates the shared layout, asks the subclass for its tabs
 * through initTabs, and builds one title view per tab in the indicator strip, tagged with its
 * index. A FragmentPagerAdapter makes each tab's fragment from its class. The pager and the strip
 * are kept in step in both directions: a title click moves the pager to the title's index, and a
 * page change recolours the titles. Each SavedState can be written to a Parcel and rebuilt from
 * one, recreating its fragment class by name.
 */
package com.beltarel.recom;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltarel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页容器: the tabs a subclass registers in initTabs are shown as a title bar over a
 * ViewPager, one fragment per tab. Every tab's fragment is kept alive.
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	protected ViewPager pager;
	protected LinearLayout indicator;
	/**
	 * Filled only by initTabs during onCreate; list order is page order and title order.
	 */
	protected List<SavedState> tabs = new ArrayList<SavedState>();

	/**
	 * Adds the tabs to the list and returns the id of the tab shown first.
	 */
	protected abstract int initTabs(List<SavedState> list);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titled_fragment_tab_activity);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (LinearLayout) findViewById(R.id.pagerindicator);

		// The id returned is matched against each tab's id to find its index. If no tab has that
		// id, current stays 0 and the first tab shows.
		int currentId = initTabs(tabs);
		int current = 0;
		for (int i = 0; i < tabs.size(); i++) {
			TextView title = (TextView) getLayoutInflater().inflate(
					R.layout.title_flow_indicator, indicator, false);
			title.setText(tabs.get(i).name);
			// The tag is the list index, which onClick uses directly as the page number.
			title.setTag(i);
			title.setOnClickListener(this);
			indicator.addView(title);
			if (tabs.get(i).id == currentId) {
				current = i;
			}
		}

		pager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager()));
		// The limit equals the tab count, so no page is ever more than that far from the current
		// one.
		pager.setOffscreenPageLimit(tabs.size());
		pager.addOnPageChangeListener(this);
		pager.setCurrentItem(current);
		// setCurrentItem reports no change when the page is already current, as page 0 is on a new
		// pager, so the titles are coloured directly here.
		onPageSelected(current);
	}

	@Override
	public void onClick(View v) {
		pager.setCurrentItem((Integer) v.getTag());
	}

	@Override
	public void onPageSelected(int position) {
		// Walks every title so exactly one is selected and green and the rest are grey; child i
		// matches page i because titles were added in tab order.
		for (int i = 0; i < indicator.getChildCount(); i++) {
			TextView title = (TextView) indicator.getChildAt(i);
			title.setSelected(i == position);
			title.setTextColor(getResources().getColor(
					i == position ? R.color.green_actionbar : R.color.glay4));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class TabFragmentAdapter extends FragmentPagerAdapter {
		TabFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call makes a new instance of the tab's fragment class; the FragmentManager
			// reuses a fragment it already has for that position.
			return tabs.get(position).createFragment();
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}

	/**
	 * One tab: its id, its title and the class of the fragment it shows.
	 */
	public static class SavedState implements Parcelable {
		public static final Parcelable.Creator CREATOR = new IndicatorStateCreator();

		int id;
		String name;
		Class fragment;

		public SavedState(int id, String name, Class fragment) {
			this.id = id;
			this.name = name;
			this.fragment = fragment;
		}

		/**
		 * Fields are read in the same order writeToParcel writes them: id, name, class name.
		 */
		public SavedState(Parcel in) {
			id = in.readInt();
			name = in.readString();
			try {
				// If the class name cannot be found, fragment stays null and createFragment later
				// throws.
				fragment = Class.forName(in.readString());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		Fragment createFragment() {
			try {
				// The fragment class needs a public no-argument constructor; any failure, a null
				// class included, is rethrown as a RuntimeException.
				return (Fragment) fragment.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(name);
			// Only the class name is written, so the class is looked up again when the Parcel is
			// read.
			dest.writeString(fragment.getName());
		}
	}
}
