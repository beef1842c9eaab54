/*
 * Shared base for list screens built on a Fragment. It finds a common loading layout, inside
 * rootView when that is set and otherwise in the host activity. It then switches that layout and
 * an optional BaseListView between the loading, content, empty and error looks. onCreate builds
 * the fade-in animation, HTTP helper, task executor and shop helper that these methods use.
 * Visibility changes from setUserVisibleHint run onVisible, which calls the loadData hook, or
 * onHidden. A ProgressTask steps the round progress bar and reports its start and end as messages
 * to the fragment's handler.
 */
package com.beltarel.base;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.api.ShopHelper;
import com.beltarel.net.HttpHelper;
import com.beltarel.ui.PublicRoundProgressBar;
import com.beltarel.utils.TaskExecutor;
import com.beltarel.utils.ViewAnimUtils;
import com.beltarel.utils.ViewUtils;

@SuppressLint("WrongViewCast")
public class BaseFragment extends Fragment implements View.OnClickListener {
	protected HttpHelper settings;
	protected boolean visibleToUser;
	protected boolean initialized;
	protected boolean autoRefresh = true;
	protected boolean showLoading = true;
	protected long delayMillis = 500;
	protected TaskExecutor helper;
	protected View rootView;
	protected LinearLayout loadingLayout;
	protected ImageView loadingImage;
	protected ImageView progressImage;
	protected TextView loadingText;
	// 下拉刷新控件
	protected BaseListView listView;
	protected BaseFragment cachedFragment;

	protected LayoutInflater inflater;
	protected FrameLayout progressContainer;
	protected PublicRoundProgressBar roundProgressBar;
	private AlphaAnimation fadeIn;
	private ImageView moveToTopImage;
	/**
	 * Views faded out by hideShownViews and faded back in by showHiddenViews; when this is null or
	 * empty, both methods do nothing.
	 */
	protected View[] hideableViews;

	// 公共刷新接口回调
	protected Marker refreshCallback;
	protected ShopHelper userDataManager;

	protected StringBuilder buffer = new StringBuilder();
	protected Handler handler = new FragmentHandler(this);

	/**
	 * Only views currently shown are faded out, so calling it again does not restart the animation
	 * on views already hidden.
	 */
	synchronized void hideShownViews() {
		if (hideableViews != null && hideableViews.length > 0) {
			for (View view : hideableViews) {
				if (view.isShown()) {
					ViewAnimUtils.fadeOutAndHide(view);
				}
			}
		}
	}

	synchronized void showHiddenViews() {
		if (hideableViews != null && hideableViews.length > 0) {
			for (View view : hideableViews) {
				if (!view.isShown()) {
					ViewAnimUtils.fadeInAndShow(view);
				}
			}
		}
	}

	synchronized void hideScrollToTop() {
		if (moveToTopImage != null) {
			ViewAnimUtils.fadeOut(moveToTopImage);
			moveToTopImage.setVisibility(View.GONE);
		}
	}

	/**
	 * The button is looked up again on each call, from rootView when present and otherwise from
	 * the activity; it is faded in and given a click listener only if it is not already shown.
	 */
	synchronized void showScrollToTop() {
		if(rootView == null){
			moveToTopImage = findView(R.id.move_to_top_iv);
		} else {
			moveToTopImage = (ImageView) rootView.findViewById(R.id.move_to_top_iv);
		}
		if (moveToTopImage != null && !moveToTopImage.isShown()) {
			moveToTopImage.setVisibility(View.VISIBLE);
			ViewAnimUtils.fadeIn(moveToTopImage, getActivity());
			moveToTopImage.setOnClickListener(new DetailScrollToTopListener(this));
		}
	}

	/**
	 * Unlike showError, this also hides the list and makes a tap on the loading area run
	 * RefreshClickListener.
	 */
	void showNetworkError() {
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		loadingLayout.setVisibility(View.VISIBLE);
		loadingImage.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setAnimation(fadeIn);
		if (progressImage != null) {
			progressImage.setVisibility(View.GONE);
		}
		loadingText.setText("网络错误,请点击屏幕重试");
		loadingLayout.setOnClickListener(new RefreshClickListener(this));
	}

	/**
	 * Order: reload the adapter data, drop the load-more footer, mark the list for a forced
	 * refresh, show it (fading in only when showLoading is true), end any pull-to-refresh and
	 * scroll to the first row.
	 */
	final void showContent() {
		if (progressImage != null) {
			progressImage.setVisibility(View.GONE);
		}
		if (loadingText != null) {
			loadingText.setVisibility(View.GONE);
		}
		if (listView != null) {
			listView.refreshAdapter();
			listView.removeFooter();
			listView.forceRefresh = true;
			listView.setVisibility(View.VISIBLE);
			if (showLoading) {
				listView.startAnimation(fadeIn);
			}
			listView.resetRefreshState();
			listView.setSelection(0);
		}
	}

	final void showEmpty() {
		if (progressImage != null) {
			progressImage.setVisibility(View.GONE);
		}
		// The round progress container stays visible here, and a tap on the loading area runs
		// DetailProgressStartClickListener.
		loadingLayout.setVisibility(View.VISIBLE);
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		if (progressContainer != null) {
			progressContainer.setVisibility(View.VISIBLE);
			progressContainer.setAnimation(fadeIn);
		}
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText("没有数据,点击可再次获取");
		loadingLayout.setOnClickListener(new DetailProgressStartClickListener(this));
	}

	/**
	 * 返回一个view视图
	 * 
	 * @param id
	 * @return
	 */
	protected <T extends View> T findView(int id) {
		// Searches the host activity's whole view tree, not just this fragment's view, and casts
		// unchecked to the caller's type, so a wrong type fails with ClassCastException where the
		// result is assigned.
		return (T) getActivity().findViewById(id);
	}
	
	/**
	 * 初始化View
	 */
	protected void initViews() {
		// Fragments that set rootView before calling this look ids up in their own layout;
		// otherwise the first matching view in the activity is used.
		if(rootView == null){
			loadingLayout = findView(R.id.public_lodding_lay);
			loadingImage = findView(R.id.public_lodding_iv);
			progressImage = findView(R.id.public_progressbar);
			loadingText = findView(R.id.public_lodding_tv);
			progressContainer = findView(R.id.roundProgressBar_flay);
			roundProgressBar = findView(R.id.roundProgressBar);
		} else {
			loadingLayout = (LinearLayout) rootView.findViewById(R.id.public_lodding_lay);
			loadingImage = (ImageView) rootView.findViewById(R.id.public_lodding_iv);
			progressImage = (ImageView) rootView.findViewById(R.id.public_progressbar);
			loadingText = (TextView) rootView.findViewById(R.id.public_lodding_tv);
			progressContainer = (FrameLayout) rootView.findViewById(R.id.roundProgressBar_flay);
			roundProgressBar = (PublicRoundProgressBar) rootView.findViewById(R.id.roundProgressBar);
		}
		if (!initialized) {
		}
	}

	/**
	 * Leaves listView as it is and uses ReloadClickListener for the retry tap, where
	 * showNetworkError hides the list and uses RefreshClickListener.
	 */
	public void showError() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setAnimation(fadeIn);
        if (progressImage != null) {
        	progressImage.setVisibility(View.GONE);
        }
        loadingText.setText("网络错误,请点击屏幕重试");
        loadingLayout.setOnClickListener(new ReloadClickListener(this));
    }

	protected class EmptyRefreshCallback implements Marker {
	}

	public class ExtendedEmptyRefreshCallback extends EmptyRefreshCallback {
	}

	protected void onLoadData(){
		
	}

	/**
	 * Empty hook for subclasses; ReloadClickListener calls it on cachedFragment.
	 */
	protected void retryLoad() {
	}

	public void hideLoading() {
		// The null checks let this run before initViews has found the views.
		if (progressImage != null) {
			progressImage.setVisibility(View.GONE);
		}
		if (loadingText != null) {
			loadingText.setVisibility(View.GONE);
		}
	}

	protected void loadData() {
	}

	// 模拟加载进度，结束后提示可再次获取
	class ProgressTask implements Runnable {
		PublicRoundProgressBar progressBar;
		/**
		 * Only run changes it and run never sets it back to 0, so a second run of the same task
		 * sends both messages but skips the loop.
		 */
		private int progress = 0;

		public ProgressTask(PublicRoundProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void run() {
			if (progressBar != null) {
				// 24576 goes to the handler before the loop and 24577 after it; the static
				// progressRunning flag is true in between.
				ViewUtils.sendMessage(handler, 24576);
				progressRunning = true;
				
				// Adds 3 and then sleeps 50 ms while progress is at most 100, giving 3, 6, … 102:
				// that is 34 steps, about 1.7 s, and the last value passed to the bar is 102.
				while (progress <= 100) {
					progress += 3;
					progressBar.setProgress(progress);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						// An interrupt only prints the stack trace, and the loop carries on.
						e.printStackTrace();
					}
				}
				progressBar.setProgress(0);
				progressRunning = false;
				ViewUtils.sendMessage(handler, 24577);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialized = false;
		settings = HttpHelper.getInstance(getActivity());
		inflater = LayoutInflater.from(getActivity());
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(300);
		helper = new TaskExecutor();
		if (BaseAplication.getInstance().getUserEntity() != null) {
			// The helper is keyed by the logged-in user's id, or by null when the application
			// holds no user entity.
			userDataManager = ShopHelper.getInstance(getActivity(), BaseAplication.getInstance().getUserEntity() == null?"":BaseAplication.getInstance().getUserEntity().getUserId());
		} else {
			userDataManager = ShopHelper.getInstance(getActivity(), null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint is read back after it is stored; visibleToUser mirrors it, and each call runs
		// exactly one of onVisible or onHidden, even when the value has not changed.
		if (this.getUserVisibleHint()) {
			visibleToUser = true;
			onVisible();
		} else {
			visibleToUser = false;
			onHidden();
		}
	}
	
	/**
	 * Static, so it is shared by every fragment instance: a ProgressTask in one fragment marks
	 * progress as running for all of them.
	 */
	static boolean progressRunning = false;
	protected void onVisible() {
		// By default becoming visible means loading; subclasses override loadData or this method
		// to change that.
		loadData();
	}

	protected void onHidden() {
		
	}
}
