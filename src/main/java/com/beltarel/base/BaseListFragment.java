/*
 * Base fragment for list screens: it finds shared loading, progress and scroll-to-top views, and
 * switches among list, empty and network-error states. Background work reaches these views through
 * uiHandler, a BaseListFragmentHandler that maps message codes onto the show and hide methods.
 * initLoadingViews must run before showNetworkError, showEmpty or showLoadingError, which use the
 * loading views without null checks. Tapping an error or empty layout installs a listener that
 * reloads the list, calls parentFragment.retryLoad, or runs a ProgressTask on taskExecutor.
 * Visibility changes from setUserVisibleHint go to onVisible, which calls loadData.
 */
package com.beltarel.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.ui.PublicRoundProgressBar;
import com.beltarel.utils.TaskExecutor;

@SuppressLint("WrongViewCast")
public class BaseListFragment extends Fragment implements View.OnClickListener {

    protected com.beltarel.net.HttpHelper configManager;
    /**
     * Ui类
     */
    protected Handler uiHandler = new BaseListFragmentHandler(this);

    protected LayoutInflater inflater;

    protected ImageView loadingIcon;// 加载图片
    protected TextView loadingText;// 加载文字
    protected ImageView progressBar;// 进度条
    /**
     * Views faded out or in as a group by hideShownViews and showHiddenViews; while null, both
     * methods do nothing.
     */
    protected View[] animatedViews;
    private ImageView scrollToTopButton;
    protected LinearLayout loadingLayout;// 背景的框体
    // 数据是否加载过
    protected boolean dataLoaded;
    // 布局View
    protected View rootView;
    // 延迟加载时间默认500
    protected long delayMillis = 500;
    /**
     * The list whose state the show methods toggle; every use in this class checks it for null
     * first.
     */
    protected BaseListView listView;
    // 是否正在延迟加载
    static boolean loading = false;
    /**
     * Fade from transparent to opaque over 300 ms, built in onCreate; before that it is null.
     */
    private AlphaAnimation fadeIn;
    // 是否在列表作用时进行动画效果，默认开启
    protected boolean animateOnShow = true;
    protected boolean animateOnScroll = true;
    protected TaskExecutor taskExecutor;
    protected com.beltarel.api.ShopHelper userDataStore;
    protected FrameLayout roundProgressLayout;
    protected PublicRoundProgressBar roundProgressBar;
    /**
     * Receives retryLoad when the loading-error layout is tapped, so it has to be assigned before
     * showLoadingError's listener fires.
     */
    protected BaseListFragment parentFragment;
    /**
     * 用于存放可变Stirng
     */
    protected StringBuilder buffer = new StringBuilder();
    /**
     * 是否是用户可见状态
     */
    protected boolean visibleToUser;

    /**
     * 隐藏已经展示出来的view
     **/
    synchronized void hideShownViews() {
        // Only views currently shown are faded out, so repeated calls leave hidden ones alone;
        // like the other three show and hide methods it is synchronized on the fragment.
        if ((animatedViews != null) && (animatedViews.length > 0))
            for (View view : animatedViews)
                if (view.isShown())
                    com.beltarel.utils.ViewAnimUtils.fadeOutAndHide(view);
    }

    /**
     * 显示已经隐藏了view
     **/
    synchronized void showHiddenViews() {
        if ((animatedViews != null) && (animatedViews.length > 0))
            for (View view : animatedViews) {
                if (!view.isShown())
                    com.beltarel.utils.ViewAnimUtils.fadeInAndShow(view);
            }
    }

    /**
     * 隐藏"回到顶部"按钮
     **/
    synchronized void hideScrollToTop() {
        // scrollToTopButton is looked up only in showScrollToTop, so before the first show this
        // does nothing.
        if (scrollToTopButton != null) {
            com.beltarel.utils.ViewAnimUtils.fadeOut(scrollToTopButton);
            scrollToTopButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示"回到顶部"按钮
     **/
    synchronized void showScrollToTop() {
        // The button is looked up again on each call, inside rootView when it is set and otherwise
        // in the activity's hierarchy.
        if (rootView == null)
            scrollToTopButton = findView(R.id.move_to_top_iv);
        else
            scrollToTopButton = (ImageView) rootView.findViewById(R.id.move_to_top_iv);
        // Skipped when already shown, so the fade-in and a new ScrollToTopListener are applied
        // once per appearance.
        if ((scrollToTopButton != null) && !scrollToTopButton.isShown()) {
            scrollToTopButton.setVisibility(View.VISIBLE);
            com.beltarel.utils.ViewAnimUtils.fadeIn(scrollToTopButton, getActivity());
            scrollToTopButton.setOnClickListener(new ScrollToTopListener(this));
        }
    }

    /**
     * 显示网络错误的相关信息
     */
    final void showNetworkError() {
        // Hides the list and shows the error text; tapping the loading layout then reloads through
        // ReloadListClickListener, which calls listView.loadMore.
        if (listView != null) listView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setAnimation(fadeIn);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        loadingText.setText("网络错误,请点击屏幕重试");
        loadingLayout.setOnClickListener(new ReloadListClickListener(this));
    }

    /**
     * 显示数据列表
     */
    final void showList() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (loadingText != null)
            loadingText.setVisibility(View.GONE);
        // Refreshes the adapter, drops the footer and resets refresh state, then selects position
        // 0 so the list reappears at its top; the fade-in runs only when animateOnScroll is set.
        if (listView != null) {
            listView.refreshAdapter();
            listView.removeFooter();
            listView.forceRefresh = true;
            listView.setVisibility(View.VISIBLE);
            if (animateOnScroll) listView.startAnimation(fadeIn);
            listView.resetRefreshState();
            listView.setSelection(0);
        }
    }

    /**
     * 显示没有数据
     */
    final void showEmpty() {
        // Shows the round progress layout with the no-data text; a tap then starts a ProgressTask
        // through ProgressStartClickListener, whose end code makes the handler call
        // listView.loadMore.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (roundProgressLayout != null) {
            roundProgressLayout.setVisibility(View.VISIBLE);
            roundProgressLayout.setAnimation(fadeIn);
        }
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("没有数据,点击可再次获取");
        loadingLayout.setOnClickListener(new ProgressStartClickListener(this));
    }

    /**
     * 展示Loading布局
     */
    protected void initLoadingViews() {
        // Without rootView the views come from the activity through findView; with it, from
        // rootView, so rootView decides which hierarchy supplies them.
        if (rootView == null) {
            loadingLayout = findView(R.id.public_lodding_lay);
            loadingIcon = findView(R.id.public_lodding_iv);
            progressBar = findView(R.id.public_progressbar);
            loadingText = findView(R.id.public_lodding_tv);
            roundProgressLayout = findView(R.id.roundProgressBar_flay);
            roundProgressBar = findView(R.id.roundProgressBar);
        } else {
            loadingLayout = (LinearLayout) rootView.findViewById(R.id.public_lodding_lay);
            loadingIcon = (ImageView) rootView.findViewById(R.id.public_lodding_iv);
            progressBar = (ImageView) rootView.findViewById(R.id.public_progressbar);
            loadingText = (TextView) rootView.findViewById(R.id.public_lodding_tv);
            roundProgressLayout = (FrameLayout) rootView.findViewById(R.id.roundProgressBar_flay);
            roundProgressBar = (PublicRoundProgressBar) rootView.findViewById(R.id.roundProgressBar);
        }
    if (!dataLoaded) {
   }

    }

    /**
     * Show loading error.
     */
    protected void showLoadingError() {
            // Like showNetworkError but leaves the list's visibility alone, and on tap shows
            // progressBar and calls parentFragment.retryLoad instead of reloading the list.
            loadingLayout.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setAnimation(fadeIn);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
            loadingText.setText("网络错误,请点击屏幕重试");
            loadingLayout.setOnClickListener(new ReloadFragmentClickListener(this));
    }

    /**
     * Empty in this class; ReloadFragmentClickListener calls it on parentFragment after a
     * loading-error tap.
     */
    protected void retryLoad() {
    }

    /**
     * 隐藏LoadingView
     */
    protected void hideLoading() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (loadingText != null)
            loadingText.setVisibility(View.GONE);
    }

    /**
     * 当Fragment是可见状态的回调方法
     */
    protected void onVisible() {
        // loadData is empty in this class, so becoming visible does no work unless it is
        // overridden.
        loadData();
    }

    ;

    /**
     * 当Fragment是非可见状态的回调方法
     */
    protected void onHidden() {
    }

    ;

    /**
     * 数据提供接口,供子Fragment对其进行数据初始化
     */
    protected void loadData() {

    }

    /**
     * Searches the hosting activity's views and casts the result to whatever type the caller
     * assigns it to; needs the fragment attached, since getActivity() returns null otherwise.
     */
    protected <T extends View> T findView(int id) {
        return (T) getActivity().findViewById(id);
    }

    /**
     * 设置Fragment  是否是用户可见状态
     */
    @Override
    @SuppressLint("NewApi")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it, keeps visibleToUser in step, and dispatches
        // to onVisible or onHidden on every call, including repeated calls with the same value.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onVisible();
        } else {
            visibleToUser = false;
            onHidden();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataLoaded = false;
        configManager=com.beltarel.net.HttpHelper.getInstance(getActivity());
        inflater = LayoutInflater.from(getActivity());
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);
        taskExecutor = new TaskExecutor();
        // ShopHelper is keyed by the current user's id when a user entity exists, and by null when
        // none does.
        if(BaseAplication.getInstance().getUserEntity()!=null){
            userDataStore = com.beltarel.api.ShopHelper.getInstance(getActivity(),BaseAplication.getInstance().getUserEntity()==null?"":BaseAplication.getInstance().getUserEntity().getUserId());
        }else{
            userDataStore = com.beltarel.api.ShopHelper.getInstance(getActivity(),null);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Progress animation run on taskExecutor: it sets the shared loading flag, advances the round
     * bar in steps of 3 every 50 ms, then resets the bar and posts code 24577.
     */
    class ProgressTask implements Runnable {
        private int progress = 0;
        PublicRoundProgressBar bar;

        public ProgressTask(PublicRoundProgressBar bar) {
            this.bar = bar;
        }

        @Override
        public void run() {
            if (bar != null) {
                // Code 24576 makes BaseListFragmentHandler show the please-wait text.
                com.beltarel.utils.ViewUtils.sendMessage(uiHandler, 24576);
                loading = true;
                // Starting at 0 the loop runs 34 times, since 99 is the last value that passes the
                // test, so the bar ends at 102 after about 1.7 s of sleeps before being reset to
                // 0.
                while (progress <= 100) {
                    progress += 3;
                    bar.setProgress(progress);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                bar.setProgress(0);
                loading = false;
                // Code 24577 makes the handler show the no-data text and call listView.loadMore.
                com.beltarel.utils.ViewUtils.sendMessage(uiHandler, 24577);
            }
        }
    }

}
