/*
 * Runs a product-category screen: a vertical strip of category tabs, a content fragment, and three
 * radio buttons that each fill and open one shared drop-down list. onCreate allocates the lists,
 * then builds views, the popup and the fragment, and finally loads categories. The local category
 * tree is read synchronously; top-level categories are fetched on a background task, which reports
 * back to handler12 with one of two message codes. The tabs list is shared state: each radio click
 * rebuilds it, and TabAdapter reads it directly. The tab arrays are filled in parallel by
 * buildTabs.
 */
package com.beltarel.ui.classify;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.db.DatabaseHelper;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdCate;
import com.beltarel.entity.shop.PrdCateTab;
import com.beltarel.entity.shop.VerifyValid;
import com.beltarel.classify.ClassifyFragment;
import com.beltarel.utils.Consts;
import com.beltarel.utils.DateUtils;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.LoadingDialog;
import com.beltarel.widget.MessageDialog;
import com.beltarel.widget.RightLineScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类主页
 */
public class ClassifyMainActivity extends BaseActivity implements View.OnClickListener {

    RadioButton  classifyRadio, rankRadio, dateRadio;   //三个RadioButton
    private PopupWindow popupWindow;  //弹出菜单
    View[] tabViews;
    private TextView[] tabLabels;
    private LayoutInflater inflater;
    public ClassifyFragment productFragment;
    public MessageDialog messageDialog;
    RightLineScrollView tabScroll;
    LinearLayout mainLayout;
    private View shadowView;
    /**
     * Zero means the height has not been measured yet, so getScrollHeight keeps re-measuring until
     * layout gives a non-zero value.
     */
    private int cachedScrollHeight = 0;
    private int cachedHalfScrollHeight = 0;
    /**
     * One listener serves every tab view, which can tell tabs apart because buildTabs sets each
     * view's id to its index.
     */
    private View.OnClickListener tabClickListener = new ClassifyTabClickListener(this);
    List<PrdCate> categories;
    List<PrdCate> remoteCategories;
    List<PrdCate> subCategories = null;
    /**
     * Backs the popup list, so it must be non-null before TabAdapter or onClick touch it. Row type
     * 0 is a subcategory, 1 is a rank and 2 is a weekday.
     */
    List<PrdCateTab> tabs = null;
    int selectedCateId = 0;
    /**
     * Raw map from getCateTree; onClick looks it up with selectedCateId, which is autoboxed to an
     * Integer key.
     */
    Map categoryMap = null;
    int selectedTabIndex = -1;
    int defaultSortMode = 2;
    String pendingCategoryKey;
    int lastSelectedIndex = -1;
    LoadingDialog loadingDialog = null;
    private VerifyValid verifyInfo = null;
    private ListView popupListView = null;
    TabAdapter tabAdapter;


    /**
     * Runs through TaskExecutor, off the calling thread. It stores its result in remoteCategories
     * before posting, so the handler can read the field once the message arrives.
     */
    private class CategoryLoadTask implements Runnable {
        public CategoryLoadTask() {
        }

        public void run() {
            remoteCategories = new ShopDao(ClassifyMainActivity.this).getCategories("-1");
            // A null result and an empty list both lead to code 65539; only a non-empty list sends
            // 65538.
            if (remoteCategories == null || remoteCategories.isEmpty()) {
                ViewUtils.sendMessageWithObject(handler12, 65539, null);
            } else {
                ViewUtils.sendMessageWithObject(handler12, 65538, null);
            }


        }
    }

    /**
     * Messages are posted here so that the task's result is handled on this handler's thread, not
     * on the worker thread.
     */
    private Handler handler12 = new ClassifyHandler(this);

    /**
     * 弹出窗口listview的Adapter
     */
    class TabAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guards against a null list. getItem and getView need no guard because the list only
            // asks for positions below this count.
            if (tabs == null || tabs.size() <= 0) {
                return 0;
            }
            return tabs.size();
        }

        @Override
        public Object getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_pop, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.name_tv);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PrdCateTab prdCate = tabs.get(position);
            holder.nameView.setText(prdCate.getCateName());
            return convertView;
        }
    }

    /**
     * 弹出窗口listview的ViewHolder
     */
    class ViewHolder {
        TextView nameView;
    }

    /**
     * Uses layout positions, so the result is 0 until the view has been laid out.
     */
    private int getViewHeight(View view) {
        return view.getBottom() - view.getTop();
    }

    /**
     * Resets every label except the chosen one, then highlights the chosen one. The index must be
     * within tabLabels.
     */
    final void setupActionBar(int index) {
        for (int i = 0; i < this.tabLabels.length; ++i) {
            if (i != index) {
                this.tabLabels[i].setBackgroundResource(android.R.color.transparent);
                this.tabLabels[i].setTextColor(-14342875);
            }
        }
        this.tabLabels[index].setBackgroundResource(R.color.white_color);
        this.tabLabels[index].setTextColor(-9869011);
    }

    /**
     * Centres the tab in the strip: tab top minus half the strip height plus half the tab height.
     * For example, top 400, tab height 80 and strip height 600 give 400 - 300 + 40 = 140.
     */
    final void scrollToTab(int index) {
        int paramInt = this.tabViews[index].getTop() - getHalfScrollHeight()
                + getViewHeight(this.tabViews[index]) / 2;
        tabScroll.smoothScrollTo(0, paramInt);
    }

    /**
     * The dialog is created lazily with getParent() as its context and is reused on later calls.
     * Because it cannot be dismissed, the user must pick one of the two buttons.
     */
    final void showReloginDialog() {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(getParent());
        }
        messageDialog.setTitle("提示");
        messageDialog.setMessage("商品数据已更新,请重新登录");
        messageDialog.setCancelText("返回");
        messageDialog.setConfirmText("重新登录");
        messageDialog.setDismissible(false);
        messageDialog.setCancelClickListener(new ClassifyExitListener(this));
        messageDialog.setConfirmClickListener(new ClassifyExitListener2(this));
        messageDialog.show();
    }


    /**
     * Does nothing unless the popup is showing. Otherwise it also hides the shadow overlay and
     * plays its exit animation.
     */
    final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            shadowView.setVisibility(View.GONE);
            Animation pushUpInAnim = AnimationUtils.loadAnimation(this, R.anim.outdowntoup);
            shadowView.startAnimation(pushUpInAnim);
        }
    }

    /**
     * Adds one inflated tab per category to tabScroll and records it in both arrays. categories
     * must hold at least one entry, because the first tab is highlighted and scrolled to at the
     * end.
     */
    final void buildTabs() {
        this.tabLabels = new TextView[categories.size()];
        this.tabViews = new View[categories.size()];
        int i = 0;
        while (i < categories.size()) {
            View tabView = this.inflater.inflate(R.layout.item_b_top_nav_layout, null);

            tabView.setId(i);
            tabView.setOnClickListener(tabClickListener);
            TextView tabLabel = (TextView) tabView.findViewById(R.id.text);
            tabLabel.setText(categories.get(i).getPrd_cate_name());
            this.tabScroll.addView(tabView);
            this.tabLabels[i] = tabLabel;
            this.tabViews[i] = tabView;
            ++i;
        }
        setupActionBar(0);
        scrollToTab(0);
    }

    /**
     * Caches half of the strip height once it is non-zero. The value is never refreshed later,
     * even if the strip is resized.
     */
    private int getHalfScrollHeight() {
        if (cachedHalfScrollHeight == 0) {
            cachedHalfScrollHeight = getScrollHeight() / 2;
        }
        return cachedHalfScrollHeight;

    }

    private int getScrollHeight() {
        if (cachedScrollHeight == 0) {
            cachedScrollHeight = this.tabScroll.getBottom() - this.tabScroll.getTop();
        }
        return cachedScrollHeight;
    }

    @Override
    protected void onSetup() {
        loadCategories();
    }

    public void initFragment() {
        // replace swaps out any fragment already in id_content; commit schedules the change rather
        // than applying it at once.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        productFragment = new ClassifyFragment();
        transaction.replace(R.id.id_content, productFragment);
        transaction.commit();
    }

    //初始化弹窗
    public void initPopup() {
        // The popup is full width and as tall as its rows. Being focusable, it takes input while
        // open; outside touches are not passed through.
        View parent = getLayoutInflater().inflate(R.layout.popwindow, null, false);
        popupListView = (ListView) parent.findViewById(R.id.lv);
        popupListView.setDividerHeight(1);
        popupListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));

        tabAdapter = new TabAdapter();


        popupListView.setAdapter(tabAdapter);
        popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        System.out.println("11111111111111111111");
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        System.out.println("333333333333333333333");

        // Touch and item-click handling is delegated to separate listener classes that hold this
        // activity.
        parent.setOnTouchListener(new ClassifyTouchListener(this));
        popupListView.setOnItemClickListener(new CategoryItemClickListener(this));

    }


    /**
     * Must run before any radio click or adapter row: it sets inflater and shadowView, which
     * getView and onClick use.
     */
    protected void initViews() {

        tabScroll = ((RightLineScrollView) findViewById(R.id.tools_scrlllview));
        mainLayout = ((LinearLayout) findViewById(R.id.main_lay));
        this.shadowView = findView(R.id.bg_shadow);
        inflater = LayoutInflater.from(this);
        loadingDialog = new LoadingDialog(this, "检查商品批次...");
        classifyRadio = (RadioButton) findView(R.id.classify_rb);
        rankRadio = (RadioButton) findView(R.id.rank_rb);
        dateRadio = (RadioButton) findView(R.id.date_rb);
        classifyRadio.setOnClickListener(this);
        rankRadio.setOnClickListener(this);
        dateRadio.setOnClickListener(this);
        categories = new ArrayList<>();
        initLoadingViews();
    }


    /**
     * The tree lookup runs on the calling thread; only the remote top-level fetch is moved to the
     * background task.
     */
    public void loadCategories() {
        ShopDao dao = new ShopDao(this);
        categoryMap = dao.getCateTree();
        TaskExecutor.execute(new CategoryLoadTask());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // A second tap closes an open popup. Otherwise the list is rebuilt from the
            // subcategories of selectedCateId, with a leading "全部" row whose id is -1.
            case R.id.classify_rb://分类
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Expects categoryMap to hold a list for the current selectedCateId key.
                    subCategories = (List<PrdCate>) categoryMap.get(selectedCateId);
                    tabs.clear();
                    PrdCateTab cate = new PrdCateTab();
                    cate.setType(0);
                    cate.setCateId(-1);
                    cate.setCateName("全部");
                    tabs.add(cate);
                    for (int i = 0; i < subCategories.size(); i++) {
                        PrdCateTab prdCate = new PrdCateTab();
                        prdCate.setType(0);
                        prdCate.setCateId(subCategories.get(i).getPrd_cate_id());
                        prdCate.setCateName(subCategories.get(i).getPrd_cate_name());
                        tabs.add(prdCate);
                    }

                    tabAdapter.notifyDataSetChanged();
                    popupWindow.showAsDropDown(v, 0, 0);
                    shadowView.setVisibility(View.VISIBLE);
                    Animation pushDownInAnim = AnimationUtils.loadAnimation(this, R.anim.inuptodown);
                    shadowView.startAnimation(pushDownInAnim);
                }
                break;
            // Unlike the other two buttons, this one does not check whether the popup is already
            // open; it always rebuilds the list and shows it again. Each row's id is the enum
            // ordinal.
            case R.id.rank_rb:
                tabs.clear();
                for (int i = 0; i < Consts.RANK.values().length; i++) {
                    PrdCateTab prdCate = new PrdCateTab();
                    prdCate.setType(1);
                    prdCate.setCateId(i);
                    prdCate.setCateName(Consts.RANK.values()[i].getName());
                    tabs.add(prdCate);
                }

                tabAdapter.notifyDataSetChanged();
                popupWindow.showAsDropDown(v, 0, 0);
                shadowView.setVisibility(View.VISIBLE);
                Animation pushDownInAnim = AnimationUtils.loadAnimation(this, R.anim.inuptodown);
                shadowView.startAnimation(pushDownInAnim);
                break;
            case R.id.date_rb:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    tabs.clear();
                    PrdCateTab cate = new PrdCateTab();
                    cate.setType(2);
                    cate.setCateId(-1);
                    cate.setCateName("全部");
                    tabs.add(cate);
                    // Lists only the weekdays from today's index to the end of the enum. For
                    // example, if getCurrentWeekDay returns 3 and WeekDay has 7 values, rows 3 to
                    // 6 follow "全部", giving 5 rows.
                    for (int i = DateUtils.getCurrentWeekDay(); i < Consts.WeekDay.values().length; i++) {
                        PrdCateTab prdCate = new PrdCateTab();
                        prdCate.setType(2);
                        prdCate.setCateId(i);
                        prdCate.setCateName(Consts.WeekDay.values()[i].getName());
                        tabs.add(prdCate);
                    }

                    tabAdapter.notifyDataSetChanged();
                    popupWindow.showAsDropDown(v, 0, 0);
                    shadowView.setVisibility(View.VISIBLE);
                    Animation pushDownInAnim2 = AnimationUtils.loadAnimation(this, R.anim.inuptodown);
                    shadowView.startAnimation(pushDownInAnim2);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_main);
        categories = new ArrayList<>();
        subCategories = new ArrayList<>();
        tabs = new ArrayList<>();
        categoryMap = new HashMap();
        initViews();
        initPopup();
        initFragment();
        onSetup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared database helper when this screen is destroyed.
        DatabaseHelper.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismissPopup();
        return super.onTouchEvent(event);
    }

}
