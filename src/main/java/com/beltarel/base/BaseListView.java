/*
 * Abstract ListView with pull-to-refresh and load-more paging. A drag that starts at the first row
 * moves a header through the states done, pull-to-refresh, release-to-refresh and refreshing, and
 * updateHeaderState draws each one. Lifting the finger in release-to-refresh calls the
 * RefreshListener's onRefresh. The list then stays refreshing until resetRefreshState returns it
 * to done. Subclasses supply loadMore and use the paging, search and key fields, and a footer view
 * can be added or removed for the load-more row.
 */
package com.beltarel.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListView extends ListView implements  AbsListView.OnScrollListener, AdapterView.OnItemClickListener {	
	protected boolean isLoading = false;
	public boolean forceRefresh = false;

	private boolean refreshable;

	private boolean releasePending;

	private boolean touchStarted;
	
	/**
	 * Header states held in refreshState, which starts at STATE_DONE; touch handling moves between
	 * them and updateHeaderState redraws the header after each change.
	 */
	private static final int STATE_PULL_TO_REFRESGH = 1;
	
	private static final int STATE_REFRESHING = 2;
	
	private static final int STATE_RELEASE_TO_REFRESH = 0;
	
	private static final int STATE_DONE = 3;
	
	private int refreshState = STATE_DONE;

	private RefreshListener refreshListener;

	protected LinearLayout footerLayout;
	
	protected int pageIndex = 1;
	
	protected int pageSize = 10;

	protected boolean dataRequested;

	protected String anotherKey;
	
	protected String searchKey;
	
	protected View footerView;
	
	public BaseListView(Context context) {
		super(context);
		
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	private int totalItemCount;
	private int visibleItemCount;
	private LinearLayout headerLayout;
	private TextView headerText;
	private ImageView arrowImage;
	private ImageView progressImage;
	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;
	
	private boolean pulling;
	private int firstVisible;
	private int downY;
	private int headerHeight;
	
	protected BaseAdapter baseAdapter;

	protected Object object;

	protected Handler baseHandler;

	protected Marker refreshCallback;

	/**
	 * Static, so a single list of strings is shared by every BaseListView instance.
	 */
	public static List<String> cachedItems = new ArrayList<String>();
	
	protected Handler handler = new ListViewMessageHandler(this);

	protected View parentView;

	/**
	 * Needs headerLayout, arrowImage, progressImage, headerText and both rotations to be set
	 * before any state change reaches it.
	 */
	private void updateHeaderState() {
		switch (refreshState) {
		case STATE_RELEASE_TO_REFRESH:
			headerLayout.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.VISIBLE);
			progressImage.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUp);
			headerText.setText(getResources().getString(R.string.release_to_refresh));
			break;
	
		case STATE_PULL_TO_REFRESGH:
			headerLayout.setVisibility(View.VISIBLE);
			
			progressImage.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// coming back from release-to-refresh: rotate the arrow back
			if (releasePending == true) {
				releasePending = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);
				headerText.setText(getResources().getString(R.string.pull_to_refresh));
			} else {
				headerText.setText(getResources().getString(R.string.pull_to_refresh));
			}
			break;
	
		case STATE_REFRESHING:
			// Zero top padding shows the whole header while the refresh runs.
			headerLayout.setPadding(0, 0, 0, 0);
			progressImage.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			headerText.setText(getResources().getString(R.string.refreshing));
			break;
	
		case STATE_DONE:
			// A top padding of minus the header height pushes the header above the top of the list
			// before it is hidden, and the arrow drawable is restored for the next pull.
			headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
			progressImage.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.pulltorefresh);
			headerText.setText(getResources().getString(R.string.pull_to_refresh));
			headerLayout.setVisibility(View.GONE);
			break;
		}
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	
	public abstract void loadMore();
	
	public void refreshAdapter() {
		if (baseAdapter != null) {
			baseAdapter.notifyDataSetChanged();
		}
	}

	public void removeFooter() {
		if (getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
	}

	/**
	 * Ends a refresh: BaseFragment.showContent calls it once data is shown, and it also redraws
	 * the rows and scrolls back to the first one.
	 */
	public void resetRefreshState() {
		refreshState = STATE_DONE;
		updateHeaderState();
		invalidateViews();
		setSelection(0);
	}
	
	public String getAnotherKey() {
		return anotherKey;
	}

	public BaseAdapter getBaseAdapter() {
		return baseAdapter;
	}

	/**
	 * Only records that data was requested; no loading starts here.
	 */
	public void getData() {
		dataRequested = true;
	}

	public Object getObject() {
		return object;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without setRefreshable(true) or a refresh listener, touches go straight to ListView.
		if (refreshable) {
			firstVisible = getFirstVisiblePosition();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can begin only when the first row is at the top; downY anchors every
				// later drag distance.
				if (firstVisible == 0 && !pulling) {
					pulling = true;
					touchStarted = true;
					downY = (int) event.getY();
				}
				break;
	
			case MotionEvent.ACTION_UP:
				// released: either start the refresh or reset the header
				if ((refreshState != STATE_REFRESHING) && (refreshState != 4)) {
					// A lift before the header was pulled far enough snaps back to done; only
					// release-to-refresh moves on to refreshing and notifies the listener.
					if (refreshState == STATE_PULL_TO_REFRESGH) {
						refreshState = STATE_DONE;
						updateHeaderState();
					}
					
					if (refreshState == STATE_RELEASE_TO_REFRESH) {
						refreshState = STATE_REFRESHING;
						
						updateHeaderState();
						notifyRefresh();
					}
				}
	
				pulling = false;
				releasePending = false;
				break;
	
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				// A move can also start the pull if the first row reached the top after the finger
				// went down, and then downY is anchored at this point.
				if (!pulling && (firstVisible == 0)) {
					pulling = true;
					downY = y;
				}
				if ((refreshState != STATE_REFRESHING) && pulling && (refreshState != 4)) {
					// release-to-refresh: fall back to pull or done depending on the drag distance
					if( refreshState == STATE_RELEASE_TO_REFRESH) {
						setSelection(0);
	
						// The drag distance is divided by 3, so with a 60 px header it takes 180
						// px to reach release; at 150 px (150 / 3 = 50) the state drops back to
						// pull.
						if (((y - downY) / 3 < headerHeight) && (y - downY> 0)) {
	
							refreshState = STATE_PULL_TO_REFRESGH;
							updateHeaderState();
							Log.v("RTPullListView", "由松开刷新状态转变到下拉刷新状态");
						
						}else if (y - downY <= 0) {
							refreshState = STATE_DONE;
							updateHeaderState();
							Log.v("RTPullListView", "由松开刷新状态转变到done状态");
						}
					}
	
					// pull-to-refresh: header fully shown switches to release, dragging back up ends it
					if(refreshState == STATE_PULL_TO_REFRESGH) {
						setSelection(0);
	
						// Example: with headerHeight 60, a 200 px drag gives 66 ≥ 60, so
						// release-to-refresh; releasePending makes the pull state rotate the arrow
						// back if the finger retreats.
						if((y - downY)/ 3 >= headerHeight) {
							refreshState = STATE_RELEASE_TO_REFRESH;
							releasePending = true;
							updateHeaderState();
						}
						else if(y - downY <= 0) {
							refreshState = STATE_DONE;
							updateHeaderState();
							touchStarted = false;
						}
					}
	
					// done and dragging down: start pulling
					if(( refreshState == STATE_DONE) && (y - downY> 0)) {
						refreshState = STATE_PULL_TO_REFRESGH;
						updateHeaderState();
					}
					
					if( refreshState == STATE_PULL_TO_REFRESGH) {
						// Padding follows a third of the drag: with headerHeight 60, a 90 px drag
						// gives -60 + 30 = -30, so half the header shows.
						headerLayout.setPadding(0, -1 * headerHeight + (y - downY) / 3, 0, 0);
					}
					
					if( refreshState == STATE_RELEASE_TO_REFRESH ) {
						// The same formula applies past the threshold: a 240 px drag gives 80 - 60
						// = 20 px of space above the header.
						headerLayout.setPadding(0, (y - downY) / 3 - headerHeight, 0, 0);
					}
				}
				break;
			}
		}
		// The event is always passed on, so normal scrolling and item clicks keep working during a
		// pull.
		return super.onTouchEvent(event);
	}
	
	public void setAnotherKey(String anotherKey) {
		this.anotherKey = anotherKey;
	}
	
	public void setBaseAdapter (BaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
		this.setAdapter(baseAdapter);
	}
	
	public void setBaseHandler(Handler baseHandler) {
		this.baseHandler = baseHandler;
	}

	public void setFooter() {
		// Removing first keeps at most one copy of footerView; it is then added as not selectable,
		// and the gray click selector is applied.
		if (getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
		addFooterView(footerView, null, false);
		setSelector(R.drawable.selector_item_click_glay);
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setRefreshCallBack(Marker refreshCallback) {
		this.refreshCallback = refreshCallback;
	}
	
	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}
	
	public void setSearchKey( String searchKey) {
		this.searchKey = searchKey;
	}
	
	public void setSelectionfoot() {
		totalItemCount = getCount();
		visibleItemCount = getChildCount();
		// Scrolls to near the end: 25 items with 8 child views selects position 25 - 8 + 1 = 18.
		this.setSelection(totalItemCount - visibleItemCount + 1);
	}
	
	/**
	 * Set callback for getting refresh touch event
	 */
	public void setonRefreshListener(RefreshListener listener) {
		refreshListener = listener;
		// Setting a listener also turns pull-to-refresh on.
		refreshable = true;
	}
	
	public void setpView(View parentView) {
		this.parentView = parentView;
	}
	
	public interface RefreshListener {
		public void onRefresh();
	}

}
