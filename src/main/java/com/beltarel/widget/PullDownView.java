/*
 * Touch events pass through dispatchTouchEvent, which notes where a press began while the list is
 * at its top and compares the drag with refreshDistance on release. Scroll-state changes arrive at
 * onScrollStateChanged, which reports idle positions and may start a load-more. Footer taps and
 * auto fetch both go through loadMore, which shares the loadingMore flag with finishLoadMore, so
 * callers must call finishLoadMore after each onLoadMore before another can start.
 */
package com.beltarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A ScrollOverListView with a "load more" footer. A pull down by more than 60dp while the list is
 * at its top calls onRefresh. onLoadMore is called when the list comes to rest at its end with
 * auto fetch enabled, or when the footer is tapped with load-more enabled; no second call is
 * made until finishLoadMore.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener, View.OnClickListener {
	private ScrollOverListView listView;
	private TextView footerText;
	private OnPullDownListener onPullDownListener;
	private OnScrollListener onListViewIdleListener;
	private boolean loadMoreEnabled = true;
	private boolean autoFetchMore = false;
	private int autoFetchIndex = 0;
	private boolean loadingMore = false;
	/**
	 * Y of the press that may become a pull; -1 means the press began with the list scrolled down,
	 * so its release is ignored.
	 */
	private float downY = -1;
	/**
	 * Pull threshold in pixels: 60dp rounded, e.g. 120 at density 2.0, and 90 at 1.5 (90.5
	 * truncated).
	 */
	private int refreshDistance;

	public interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Called each time the list stops scrolling. */
	public interface OnScrollListener {
		void onScroll(int firstVisibleItem, int visibleItemCount);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		refreshDistance = (int) (60 * density + 0.5f);
		listView = new ScrollOverListView(context);
		listView.setOnScrollListener(this);
		// The text sits in a wrapper so that hiding it leaves no empty row at the end.
		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		int padding = (int) (12 * density + 0.5f);
		footerText.setPadding(padding, padding, padding, padding);
		footerText.setGravity(Gravity.CENTER);
		footerText.setText("加载更多");
		footerText.setOnClickListener(this);
		footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The footer is not selectable, so only footerText's own click listener reacts to taps;
		// adding it here comes before any adapter a caller sets through getListView.
		listView.addFooterView(footer, null, false);
		addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ScrollOverListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.onPullDownListener = listener;
	}

	public void setOnListViewIdleListener(OnScrollListener listener) {
		this.onListViewIdleListener = listener;
	}

	public void setShowFooter(boolean show) {
		footerText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Whether a tap on the footer starts a load-more. */
	public void setLoadMoreEnabled(boolean enabled) {
		this.loadMoreEnabled = enabled;
	}

	/**
	 * When enabled, onLoadMore is called once the list rests with its last row, or the row index
	 * places before it, in view.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		this.autoFetchMore = enable;
		this.autoFetchIndex = index;
	}

	/** Ends the running load-more, so the next one may start, and shows or hides the footer. */
	public void finishLoadMore(boolean showFooter) {
		loadingMore = false;
		footerText.setText("加载更多");
		setShowFooter(showFooter);
	}

	private void loadMore() {
		// loadingMore stays false when no listener is set, so a listener set later can still load.
		if (loadingMore || onPullDownListener == null) {
			return;
		}
		loadingMore = true;
		footerText.setText("加载中...");
		onPullDownListener.onLoadMore();
	}

	private boolean isListAtTop() {
		// An empty list counts as at top; otherwise the first row must be position 0 and not
		// scrolled above the top padding.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = isListAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// The drag must be strictly longer than refreshDistance: at density 2, down at y=100
			// and up at y=221 gives 121 > 120 and refreshes, while up at 220 does not. The list
			// must also still be at its top on release.
			if (downY >= 0 && ev.getY() - downY > refreshDistance && isListAtTop() && onPullDownListener != null) {
				onPullDownListener.onRefresh();
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		// Every event still reaches the list, so a pull also scrolls it as usual.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		if (loadMoreEnabled) {
			loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		if (onListViewIdleListener != null) {
			onListViewIdleListener.onScroll(view.getFirstVisiblePosition(), view.getChildCount());
		}
		// Only real rows count, so an empty list whose footer is in view never fetches.
		int rows = view.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		// With 20 rows, no header and the footer, getCount is 21: index 0 fires once position 20
		// (the footer) is visible, and index 2 once position 18 is.
		if (autoFetchMore && rows > 0 && view.getLastVisiblePosition() >= view.getCount() - 1 - autoFetchIndex) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
