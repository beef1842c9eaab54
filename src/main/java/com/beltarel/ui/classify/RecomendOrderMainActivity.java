/*
 * Shows the recommended order for one date and lets the user change dates, pick goods and submit
 * them. Background work runs through TaskExecutor: RecomOrderFetchTask loads the order for
 * selectedDate, OrderListLoader loads goods to add, and LimitQtyCheckTask checks purchase limits.
 * Each task hands its result back by posting a numbered message to handler21. recomOrder and the
 * flat allGoods list are the shared state read by buildNavTabs, updatePriceDisplay, the confirm
 * button and the popups, while dataObservers records edits so that a date change first asks
 * through showDiscardDialog. onCreate must run initViews before initPopupWindow, showOrderFragment
 * and onSetup, because those later steps use the views, inflater and dialog that initViews
 * creates.
 */
package com.beltarel.ui.classify;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.Categorie;
import com.beltarel.entity.CheckLimitQtyEntity;
import com.beltarel.entity.DataObserver;
import com.beltarel.entity.shop.CommonJson4List;
import com.beltarel.entity.shop.FreeOrderPrdCateTab;
import com.beltarel.entity.shop.OrderHistoryDetail;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.classify.RecomendGoodsFragment;
import com.beltarel.order.ReOrderHistoryDetailActivity;
import com.beltarel.recom.RecomWeekListActivity;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.utils.ActivityResultListener;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.DateUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.LoadingDialog;
import com.beltarel.widget.RecomScrollView;
import com.beltarel.widget.ToastUtils;
import com.beltarel.widget.calendar.CustomDate;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推荐订单主页面
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class RecomendOrderMainActivity extends BaseActivity implements View.OnClickListener, ActivityResultListener {

    // Set by showOrderFragment, which builds a new instance on each call and puts it into the
    // id_content container, so this field holds the most recently committed fragment.
    public RecomendGoodsFragment goodsFragment;
    /**
     * 导航上的TextView
     */
    private TextView[] navTexts;
    /**
     * 导航上的LinearLayout
     */
    private LinearLayout[] navLayouts;
    // Edit trackers keyed by string; hasChanges reports a change when any entry's new value or
    // status differs from its original. RecomOrderFetchTask clears the map just before posting a
    // non-empty order, so a freshly loaded order starts with no pending edits.
    HashMap<String, DataObserver> dataObservers;
    // One inflated tab per order group, filled by buildNavTabs. Position i holds the view whose id
    // is i, so the array index, the view id and the index into recomOrder.getOrder() all line up.
    View[] navItemViews;
    /**
     * 导航上的下划线
     */
    private View[] navLineViews;
    // Icon view per tab; tabSelectHelper switches positions 0, 1 and 2 between their normal and
    // hover drawables and hides the icon at later positions.
    private ImageView[] navHotViews;
    RelativeLayout goodsInfoLay;
    private RelativeLayout prizeGoodsInfoLay;
    private RelativeLayout weekLay;
    private RelativeLayout priceDisLay;
    private RelativeLayout disTipLay;
    private RelativeLayout newPromotionsLay;
    /**
     * 推荐订单标题栏
     */
    RelativeLayout recomOrderTitleLay;

    String beginDate;

    /**
     * 订单日期
     */
    String selectedDate;

    /**
     * 送达日期
     */
    String endDate;

    private LinearLayout newDateLay;
    private RelativeLayout dateLay;
    private RadioButton midRadio;
    private RadioButton smallRadio;
    TextView newDateTv, dateTv, nowDateTv, orderNoTv, timeTv, stateTv, receiveNameTv, receivePhoneTv,
            totalPriceTv;
    private TextView factPriceTv;
    TextView payTypeTv;
    private TextView goodsCountTotalTv;
    // Set in initViews and used both for inflating nav tabs and for the rows of OrderDateAdapter,
    // so initViews must run before either is built.
    private LayoutInflater inflater;
    /**
     * 导航
     */
    RecomScrollView scrollView;
    /**
     * 无推荐时显示
     */
    LinearLayout noRecomLay;
    /**
     * 订单失效提示
     */
    LinearLayout orderInvalidLay;
    /**
     * 导航和下面的餐单
     */
    FrameLayout mainLay;
    // Dimming overlay behind the popup; it is shown with the inuptodown animation when a popup
    // opens and hidden with outdowntoup in dismissPopup.
    private View bgShadow;
    Button orderCancelBtn, replenishBtn;
    // Single popup built once in initPopupWindow; showDatePopup and the order_main_mid_rb click
    // both show this same window.
    PopupWindow popupWindow;
    // Rows come from orderStatuses, one per order date.
    OrderDateAdapter orderDateAdapter;
    // Order currently on screen; it starts as an empty entity in onCreate, and its getOrder() list
    // holds one group per nav tab. The click paths index getOrder() and getOrderInfo().get(0)
    // directly, so they expect an order to be loaded.
    RecomOrderEntity recomOrder;
    private LinearLayout categoryLay, priceLay;
    LinearLayout orderRecommendHistoryLay;
    TextView payStateTv;
    // Category trees read by the order_main_mid_rb popup builder, by currentOrderIndex and then by
    // goods position, so it needs an entry for every group index and an item for every goods in
    // that group.
    private List<Categorie> categories;
    private List<Categorie> shopCategories;
    /**
     * 辅料
     */
    RelativeLayout addLay;
    /**
     * 支付状态
     */
    RelativeLayout payStateLay;
    RelativeLayout orderConfirmLay;
    // Created in initViews and stopped in onDestroy; updateGoodsImages loads the goods thumbnails
    // through it.
    private ImageLoader imageLoader;

    // Flat list of every goods entry across all order groups; onActivityResult rebuilds it from
    // recomOrder after goods are added. updatePriceDisplay, exceedsMaxOrder and the confirm button
    // all total and filter this list, so it must be refreshed whenever the goods in recomOrder
    // change.
    List<RecomOrderEntity.Order.Goods> allGoods;
    /**
     * 选中的商品
     */
    List<RecomOrderEntity.Order.Goods> checkedGoods;

    // Shared title image that buildNavTabs shows for a "天天推荐" group; because there is one view for
    // all tabs, the last group type that touches it decides whether it is visible.
    ImageView sweetmeatsTitleImg;

    // Path prefix read from the "imgUrl" setting; the confirm button builds each checked goods
    // image as fileServerUrl + imgUrl + id + "_1.jpg", so goods id 42 ends with "42_1.jpg".
    String imgUrl = "";
    String pendingUrl;
    // Cached by getScrollHeight on first use; 0 means not yet measured, so a read before layout
    // (height 0) leaves the cache empty and the next call measures again.
    private int scrollHeight = 0;
    private int halfScrollHeight = 0;
    private ListView popupListView = null;
    // Rebuilt each time the category popup opens: entry 0 stands for the current group, followed
    // by one entry per goods in that group.
    private List<FreeOrderPrdCateTab> cateTabs = null;
    /**
     * 当前分类索引
     */
    int currentOrderIndex = 0;
    private int lastIndex = 0;
    /**
     * 待处理的日期切换方向: 1 向前, 2 向后
     */
    int pendingDateDirection = 0;

    // Base address read from the "fileSerUrl" setting and put in front of every image path.
    String fileServerUrl = "";
    public boolean editing = false;

    // Number of checked, non-duplicate goods computed by updatePriceDisplay; it is passed in
    // quotes as the third argument to the page's price functions.
    int checkedCount = 0;
    // Rounded total for checked, non-duplicate goods. Both updatePriceDisplay (with discounts) and
    // exceedsMaxOrder (without discounts) overwrite it, so the value the confirm button compares
    // depends on which of them ran last.
    double totalPrice = 0.0;
    double deliveryFee = 0.0;
    double extraFee = 0.0;
    boolean hasDiscount = false;

    // -1 means no minimum is known. The confirm button goes ahead only when this is at least 0 and
    // totalPrice reaches it, so while it stays -1 every confirm shows the minimum-order toast with
    // -1.0.
    double minOrderAmount = -1;

    // Built in initViews as non-cancelable. It is shown before the limit check and before the
    // add-goods load, and onResume dismisses it if it is still showing; the add_lay click refuses
    // to start a second load while it is visible.
    LoadingDialog loadingDialog = null;

    // Created on demand by startCountdown; cancelTimers cancels it and sets it to null, and both
    // onSetup and onDestroy call cancelTimers.
    private Timer countdownTimer = null;

    private TimerTask countdownTask = null;

    // Receives the results of every background task and countdown tick as message codes;
    // CountdownTask posts code 4103 with the remaining seconds.
    private Handler handler21 = new RecomOrderMessageHandler(RecomendOrderMainActivity.this);

    TextView timeCountdownTv, noRecomTv, tipTv;
    ImageView timeCountdownIv;
    private LinearLayout countDownLay;

    private TextView prizeGoodsCountTotalTv;
    TextView orderConfirmTv;
    private TextView disDescriTv;
    private TextView skuCountTv;
    private TextView priceTv;
    TextView weekTv;
    private TextView priceTitleTv;
    private TextView totalPriceUnitTv;
    TextView totalDisPriceTv;
    private TextView priceDisTitleTv;
    private TextView totalDisPriceUnitTv;
    private ImageView goodsImage1, goodsImage2, goodsImage3;
    private ImageView prizeGoodsImage1, prizeGoodsImage2, prizeGoodsImage3;
    ImageView arrowLeft, arrowRight;

    PrefsHelper settings;

    WebView priceWebView;

    // Bounds for the date arrows; after each move the arrows are enabled or disabled by comparing
    // selectedDate with these through DateUtils.compareDates.
    String minDate, maxDate;

    // Ids of goods whose isAdd flag is set; the add_lay click collects them just before
    // OrderListLoader runs.
    List<String> goodsIdsToAdd;

    List<RecomOrderEntity.Order> orders;

    // Written by RecomOrderFetchTask on its worker thread from the first data entry, and read by
    // OrderDateAdapter on the UI thread to list the selectable dates.
    List<RecomOrderEntity.OrderStatus> orderStatuses;

    // Timer task that, on each run, posts message 4103 carrying the current count and then lowers
    // the count by one. It does not stop by itself; cancelTimers ends it.
    public class CountdownTask extends TimerTask {
        private int remainSeconds;

        /**
         * 带多少秒的倒计时，每隔一秒，handler创建一次消息到队列最后
         *
         * @param totalSecond 倒计时时间
         */
        public CountdownTask(int totalSecond) {
            remainSeconds = totalSecond;
        }

        @Override
        public void run() {

            // Post-decrement sends the value before lowering it, so a task built with 60 posts 60,
            // 59, 58 and so on, one per second.
            ViewUtils.sendMessageWithObject(handler21, 4103, remainSeconds--);

        }
    }

    /**
     * 倒计时
     *
     * @param remainSeconds
     */
    public void startCountdown(long remainSeconds) {
        if (null == countdownTimer) {
            countdownTimer = new Timer();
        }

        // A task is created only when none is held, so the seconds given to a later call are used
        // only after cancelTimers has cleared the old task.
        if (null == countdownTask) {
            countdownTask = new CountdownTask((int) remainSeconds);
        }

        if (null != countdownTimer && null != countdownTask) {
            // Delay 0 makes the first tick fire at once, then every 1000 ms on the Timer's own
            // background thread, which is why the count goes through handler21 instead of touching
            // views.
            countdownTimer.schedule(countdownTask, 0, 1000);
        }
    }

    // Both objects are cancelled and set to null so that the next startCountdown builds new ones;
    // java.util.Timer does not accept a cancelled task or run a cancelled timer again.
    private void cancelTimers() {
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (null != countdownTask) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    // Selects and centres the tapped tab, using the view id as its position, then maps the group's
    // type text to a fixed slot 0 to 3 in currentOrderIndex. A type outside the four named ones
    // leaves currentOrderIndex unchanged.
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = v.getId();
            tabSelectHelper(index);
            scrollToNavTab(index);
            // Position and slot differ: a "热销" group sitting at tab position 1 still sets
            // currentOrderIndex to 2.
            String type = recomOrder.getOrder().get(index).getType();
            if ("冷冻冷藏".equals(type)) {
                currentOrderIndex = 0;
            } else if ("天天推荐".equals(type)) {
                currentOrderIndex = 1;
            } else if ("热销".equals(type)) {
                currentOrderIndex = 2;
            } else if ("最近购买".equals(type)) {
                currentOrderIndex = 3;
            }
        }
    };

    /**
     * @return 当前日期的订单是否有修改
     */
    final boolean hasChanges() {
        // Checks every entry without stopping early, and returns false for an empty map, which is
        // the state right after a successful fetch.
        boolean hasChanges = false;
        for (Map.Entry<String, DataObserver> entry : dataObservers.entrySet()) {
            DataObserver observer = entry.getValue();
            if (observer.getNewValue() != observer.getOrgValue()) {

                hasChanges = true;
            }
            if (observer.isNewStatus() != observer.isOrgSatus()) {
                hasChanges = true;
            }
        }
        return hasChanges;
    }

    // Collects goods whose buy quantity, cut to an int, is non-zero (so 0.5 counts as 0 and is
    // skipped), shows up to three of their images, and writes the total kind count. It begins by
    // hiding the loading indicator.
    final void updateGoodsImages() {
        hideLoading();
        List<OrderHistoryDetail> items = new ArrayList<OrderHistoryDetail>();
        for (int i = 0; i < recomOrder.getOrder().size(); i++) {
            for (int j = 0; j < recomOrder.getOrder().get(i).getGoods().size(); j++) {
                if ((int) recomOrder.getOrder().get(i).getGoods().get(j).getBuyQty() != 0) {
                    RecomOrderEntity.Order.Goods goods = recomOrder.getOrder().get(i).getGoods().get(j);
                    OrderHistoryDetail item = new OrderHistoryDetail();
                    item.setGoodsName(goods.getName());
                    item.setDisPrice(goods.getPrePrice());
                    item.setPliGoodsSum((int) goods.getBuyQty());
                    item.setUnitName(goods.getPkgUnit());
                    item.setImg(goods.getImgURL());
                    items.add(item);
                }
            }
        }
        // With no bought goods, all three image slots are hidden and the count reads "共0种".
        if (items.size() == 0) {
            goodsImage1.setVisibility(View.GONE);
            goodsImage2.setVisibility(View.GONE);
            goodsImage3.setVisibility(View.GONE);
        }
        // Each pass sets the visibility of all three slots, so the last pass decides: with two
        // items, pass 1 leaves images 1 and 2 visible and image 3 gone. An item with an empty or
        // null URL gets the default drawable.
        for (int i = 0; i < items.size() && i < 3; i++) {
            String imgUrl = items.get(i).getImg();
            if (imgUrl != null && !"".equals(imgUrl)) {
                if (i == 0) {
                    imageLoader.displayImage(FormatUtils.concatStrings(stringBuilder, fileServerUrl + "",
                            items.get(i).getImg()), null, goodsImage1);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage2.setVisibility(View.GONE);
                    goodsImage3.setVisibility(View.GONE);
                } else if (i == 1) {
                    imageLoader.displayImage(FormatUtils.concatStrings(stringBuilder, fileServerUrl + "",
                            items.get(i).getImg()), null, goodsImage2);
                    goodsImage2.setVisibility(View.VISIBLE);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage3.setVisibility(View.GONE);
                } else {
                    imageLoader.displayImage(FormatUtils.concatStrings(stringBuilder, fileServerUrl + "",
                            items.get(i).getImg()), null, goodsImage3);
                    goodsImage3.setVisibility(View.VISIBLE);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage2.setVisibility(View.VISIBLE);
                }
            } else {
                if (i == 0) {
                    goodsImage1.setImageResource(R.drawable.product_detail_defult);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage2.setVisibility(View.GONE);
                    goodsImage3.setVisibility(View.GONE);
                } else if (i == 1) {
                    goodsImage2.setImageResource(R.drawable.product_detail_defult);
                    goodsImage2.setVisibility(View.VISIBLE);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage3.setVisibility(View.GONE);
                } else {
                    goodsImage3.setImageResource(R.drawable.product_detail_defult);
                    goodsImage3.setVisibility(View.VISIBLE);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage2.setVisibility(View.VISIBLE);
                }
            }
        }
        // The count covers every collected item, not just the ones shown: five bought goods show
        // "共5种" with three images.
        goodsCountTotalTv.setText("共" + items.size() + "种");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_order_main);

        activity = this;

        cateTabs = new ArrayList<FreeOrderPrdCateTab>();
        goodsIdsToAdd = new ArrayList<String>();

        // 推荐订单
        recomOrder = new RecomOrderEntity();

        dataObservers = new HashMap<String, DataObserver>();

        allGoods = new ArrayList<RecomOrderEntity.Order.Goods>();

        // Must come before initPopupWindow and onSetup, because the adapter rows use the inflater
        // field and onSetup hides addLay, both set up here.
        initViews();

        initPopupWindow();

        showOrderFragment();

        // Starts the first fetch for selectedDate on a worker thread; the screen fills in when
        // handler21 receives the result.
        onSetup();

        LogUtils.logDebugUtil("onCreate");
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK is the result of CouplebackActivity, which
        // order_cancel_btn starts through the parent activity; the order is fetched again after a
        // 5000 ms delay on the worker thread.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            hideOrderViews();
            TaskExecutor.execute(new RecomOrderFetchTask(5000));
            LogUtils.logDebugUtil("onTabActivityResult");
        }
    }

    @Override
    protected void onDestroy() {
        // Timers are stopped before teardown so that no countdown tick is posted to handler21
        // after the activity is gone.
        cancelTimers();
        imageLoader.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a loading dialog that was still up when the user left the screen, for example
        // after the confirm path opened another activity.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 选中导航标签
     *
     * @param index
     */
    final void tabSelectHelper(int index) {
        // Resets every other tab to a transparent background with dark text and no underline.
        // Positions 0 and 1 show their normal icons, and position 2 shows one only when it is
        // "最近购买" and has goods. The selected tab then gets its hover icon or underline, a white
        // background and text colour 0xff69692d.
        for (int i = 0; i < navTexts.length; i++) {
            if (i != index) {
                navLayouts[i].setBackgroundResource(android.R.color.transparent);
                navTexts[i].setBackgroundResource(android.R.color.transparent);
                navTexts[i].setTextColor(0xff252525);
                navLineViews[i].setVisibility(View.GONE);
                if (i == 0) {
                    navHotViews[i].setVisibility(View.VISIBLE);
                    navLineViews[i].setVisibility(View.GONE);
                    navHotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_hot_t2));
                } else if (i == 1) {
                    navHotViews[i].setVisibility(View.VISIBLE);
                    navLineViews[i].setVisibility(View.GONE);
                    navHotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_privilege_t2));
                } else if (i == 2) {
                    if ("最近购买".equals(recomOrder.getOrder().get(i).getType())) {
                        if (recomOrder.getOrder().get(i).getGoods().size() > 0) {
                            navHotViews[i].setVisibility(View.VISIBLE);
                            navLineViews[i].setVisibility(View.GONE);
                            navHotViews[i].setImageDrawable(getResources()
                                    .getDrawable(R.drawable.icon_recentlybuy_t2));
                        } else {
                            navHotViews[i].setVisibility(View.GONE);
                            navLineViews[i].setVisibility(View.GONE);
                        }
                    } else {
                        navHotViews[i].setVisibility(View.GONE);
                        navLineViews[i].setVisibility(View.GONE);
                    }
                } else {
                    navHotViews[i].setVisibility(View.GONE);
                    navLineViews[i].setVisibility(View.GONE);
                }
            }
        }

        // For the selected tab, positions 0 and 1 use hover icons; position 2 uses an icon only as
        // a non-empty "最近购买", otherwise an underline; positions beyond 2 use the underline.
        if (index == 0) {
            navLineViews[index].setVisibility(View.GONE);
            navHotViews[index].setVisibility(View.VISIBLE);
            navHotViews[index].setImageDrawable(getResources().getDrawable(R.drawable.icon_hot_t2_hover));

        } else if (index == 1) {
            navLineViews[index].setVisibility(View.GONE);
            navHotViews[index].setVisibility(View.VISIBLE);
            navHotViews[index].setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_privilege_t2_hover));
        } else if (index == 2) {
            if ("最近购买".equals(recomOrder.getOrder().get(index).getType())) {
                if (recomOrder.getOrder().get(index).getGoods().size() > 0) {
                    navHotViews[index].setVisibility(View.VISIBLE);
                    navLineViews[index].setVisibility(View.GONE);
                    navHotViews[index].setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_recentlybuy_t2_hover));
                } else {
                    navHotViews[index].setVisibility(View.GONE);
                    navLineViews[index].setVisibility(View.GONE);
                }
            } else {
                navHotViews[index].setVisibility(View.GONE);
                navLineViews[index].setVisibility(View.VISIBLE);
            }
        } else {
            navLineViews[index].setVisibility(View.VISIBLE);
            navHotViews[index].setVisibility(View.GONE);
        }
        navTexts[index].setBackgroundResource(R.color.white_color);
        navLayouts[index].setBackgroundResource(R.color.white_color);

        navTexts[index].setTextColor(0xff69692d);
    }

    /**
     * 建立导航标签
     */
    final void buildNavTabs() {
        // All four arrays are sized to the group count, and the scroll view is emptied first so
        // that rebuilding after added goods does not double the tabs. It needs at least one group,
        // because it ends by selecting position 0.
        navTexts = new TextView[recomOrder.getOrder().size()];
        navLayouts = new LinearLayout[recomOrder.getOrder().size()];
        navLineViews = new View[recomOrder.getOrder().size()];
        navHotViews = new ImageView[recomOrder.getOrder().size()];
        scrollView.clearChildren();
        navItemViews = new View[recomOrder.getOrder().size()];
        for (int i = 0; i < recomOrder.getOrder().size(); i++) {
            View view = inflater.inflate(R.layout.item_b_top_nav_layout, null);
            // The view id is set to the list position. OrderTabClickListener reads it back with
            // getId() as the index into recomOrder.getOrder() and the nav arrays.
            view.setId(i);
            view.setOnClickListener(new OrderTabClickListener(this));
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.text_layout);
            TextView textView = (TextView) view.findViewById(R.id.text);
            ImageView imageView = (ImageView) view.findViewById(R.id.navi_line_iv);
            ImageView imageViewHot = (ImageView) view.findViewById(R.id.navi_hot);

            // Goods in the first two orders, or the first three when position 2 is "最近购买", are
            // flagged as duplicates. updatePriceDisplay, exceedsMaxOrder and the confirm button
            // skip duplicate goods. Position 2 is read only when at least three orders exist.
            // Repeating it on every pass of the outer loop gives the same
            // result.
            int maxIndex = 2;
            if (recomOrder.getOrder().size() > 2 && "最近购买".equals(recomOrder.getOrder().get(2).getType())) {
                maxIndex = 3;
            }
            for (int j = 0; j < maxIndex && j < recomOrder.getOrder().size(); j++) {
                for (int k = 0; k < recomOrder.getOrder().get(j).getGoods().size(); k++) {
                    recomOrder.getOrder().get(j).getGoods().get(k).setDuplicate(true);
                }
            }

            // Tab look by type: "冷冻冷藏" hides the text; "天天推荐" and "热销" show the icon, and only
            // "天天推荐" shows sweetmeatsTitleImg; "最近购买" shows the icon only when it has goods; any
            // other type shows its own name with an underline.
            if ("冷冻冷藏".equals(recomOrder.getOrder().get(i).getType())) {
                textView.setVisibility(View.GONE);
            } else if ("天天推荐".equals(recomOrder.getOrder().get(i).getType())) {
                textView.setVisibility(View.INVISIBLE);
                sweetmeatsTitleImg.setVisibility(View.VISIBLE);
                imageViewHot.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else if ("热销".equals(recomOrder.getOrder().get(i).getType())) {
                textView.setVisibility(View.INVISIBLE);
                sweetmeatsTitleImg.setVisibility(View.GONE);
                imageViewHot.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else if ("最近购买".equals(recomOrder.getOrder().get(i).getType())) {
                if (recomOrder.getOrder().get(i).getGoods().size() > 0) {
                    textView.setVisibility(View.INVISIBLE);
                    imageViewHot.setVisibility(View.VISIBLE);
                    sweetmeatsTitleImg.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    LogUtils.logDebugUtil("recomOrderEntity.getOrder().get(i).getGoods().size()>0");
                } else {
                    LogUtils.logDebugUtil("recomOrderEntity.getOrder().get(i).getGoods().size()=0");
                    textView.setVisibility(View.GONE);
                    imageViewHot.setVisibility(View.GONE);
                    sweetmeatsTitleImg.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                sweetmeatsTitleImg.setVisibility(View.GONE);
                textView.setText(recomOrder.getOrder().get(i).getType());
            }
            // Each tab is added to the scroll view in list order, which keeps the child order
            // equal to the index stored in the id.
            scrollView.addView(view);
            navLayouts[i] = linearLayout;
            navTexts[i] = textView;
            navItemViews[i] = view;
            navLineViews[i] = imageView;
            navHotViews[i] = imageViewHot;
        }
        // Finishes by marking and centring the first tab, so each rebuild returns the view to
        // position 0.
        tabSelectHelper(0);
        scrollToNavTab(0);
    }

    /**
     * 导航滑动
     *
     * @param index 索引
     */
    final void scrollToNavTab(int index) {
        // Centres the tab in the scroll view: tab top minus half the view height plus half the tab
        // height. Example: top 300, view height 400 (half 200), tab height 80 gives 300 - 200 + 40
        // = 140.
        int scrollY;
        scrollY = navItemViews[index].getTop() - getHalfScrollHeight()
                + getViewHeight(navItemViews[index]) / 2;
        scrollView.smoothScrollTo(0, scrollY);
    }

    private int getHalfScrollHeight() {
        // Cached like scrollHeight; 0 means not yet measured, so it keeps trying until layout has
        // given the view a height.
        if (halfScrollHeight == 0) {
            int h = getScrollHeight();
            halfScrollHeight = h / 2;
        }
        return halfScrollHeight;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first; the cases below cover only this screen's
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.price_lay:
                Intent detailIntent = new Intent();
                // The whole group list is passed as a Serializable extra, so the list and its
                // goods must be serializable for the detail screen to receive them.
                detailIntent.putExtra("orderList", (Serializable) recomOrder.getOrder());
                detailIntent.setClass(RecomendOrderMainActivity.this, RecomendPriceDetailActivity.class);
                startActivity(detailIntent);
                break;
            case R.id.order_confirm_lay:
                boolean hasSelected = false;
                // The break leaves only the inner loop, so the outer loop keeps scanning; the
                // result is the same. Unlike the totals, this check also counts goods marked as
                // duplicate.
                for (int i = 0; i < recomOrder.getOrder().size(); i++) {
                    for (int j = 0; j < recomOrder.getOrder().get(i).getGoods().size(); j++) {
                        if (recomOrder.getOrder().get(i).getGoods().get(j).isChecked()) {
                            hasSelected = true;
                            break;
                        }
                    }
                }
                if (!hasSelected) {
                    ToastUtils.show(RecomendOrderMainActivity.this, "您未选择任何商品", Toast.LENGTH_SHORT);
                    return;
                }

                // Example: with a minimum of 50 and a total of 49.99 the else branch shows
                // "最低起订量为:50.0"; with a total of 10000.01 the next check shows the 10000 toast
                // instead.
                if (minOrderAmount >= 0 && totalPrice >= minOrderAmount) {
                    if (totalPrice > getMaxOrderAmount()) {
                        ToastUtils.show(RecomendOrderMainActivity.this, "单笔最高订单不能超过10000",
                                Toast.LENGTH_SHORT);
                        break;
                    }
                    checkedGoods = new ArrayList<RecomOrderEntity.Order.Goods>();
                    for (int i = 0; i < allGoods.size(); i++) {
                        // Only checked, non-duplicate goods are sent. The first one with a sale
                        // volume of 0 or less stops the whole submit with a toast, before the
                        // dialog is shown.
                        if (allGoods.get(i).isChecked() && !allGoods.get(i).isDuplicate()) {
                            if (allGoods.get(i).getSaleVol() <= 0) {
                                ToastUtils.show(RecomendOrderMainActivity.this,
                                        allGoods.get(i).getName() + "最少需要选择1个",
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            // The built image URL is written onto the goods object itself, so it
                            // stays in allGoods after the submit.
                            allGoods.get(i).setImgURL(
                                    FormatUtils.concatStrings(stringBuilder, fileServerUrl + "",
                                            imgUrl + allGoods.get(i).getId() + "_1.jpg"));
                            checkedGoods.add(allGoods.get(i));
                        }
                    }
                    // The dialog stays up while LimitQtyCheckTask runs; the outcome arrives as a
                    // message on handler21.
                    loadingDialog.show();
                    loadingDialog.setMessage("订单审核中...");

                    Log.d(RecomendOrderMainActivity.class.getSimpleName(),
                            ("getLimitQtyJson(allGoods) == " + getLimitQtyJson(checkedGoods)));
                    // The JSON is built twice from the same checkedGoods, once for the log line
                    // above and once for the task, so both carry the same content.
                    TaskExecutor.execute(new LimitQtyCheckTask(getLimitQtyJson(checkedGoods)));
                } else {
                    ToastUtils.show(RecomendOrderMainActivity.this, "最低起订量为:" + minOrderAmount,
                            Toast.LENGTH_SHORT);
                }
                break;
            case R.id.arrow_left:
                // With unsaved edits, the direction is stored as 1 and the discard dialog decides;
                // otherwise both dates move back one day, the labels update and the order reloads.
                if (hasChanges()) {
                    pendingDateDirection = 1;
                    showDiscardDialog("");
                } else {
                    selectedDate = DateUtils.previousDay(selectedDate);
                    endDate = DateUtils.previousDay(endDate);
                    nowDateTv.setText(DateUtils.formatMonthDay(selectedDate));
                    dateTv.setText(DateUtils.formatMonthDay(endDate) + "送达");
                    weekTv.setText("(" + DateUtils.getWeekDay(selectedDate) + ")");
                    reloadAfterDateChange();
                    // Arrow state from the new date: strictly between minDate and maxDate enables
                    // both; equal to minDate disables left; equal to maxDate disables right; any
                    // other result disables both.
                    if (DateUtils.compareDates(selectedDate, minDate) == 1
                            && DateUtils.compareDates(selectedDate, maxDate) == -1) {
                        arrowLeft.setEnabled(true);
                        arrowRight.setEnabled(true);
                    } else if (DateUtils.compareDates(selectedDate, minDate) == 0) {
                        arrowLeft.setEnabled(false);
                        arrowRight.setEnabled(true);
                    } else if (DateUtils.compareDates(selectedDate, maxDate) == 0) {
                        arrowLeft.setEnabled(true);
                        arrowRight.setEnabled(false);
                    } else {
                        arrowLeft.setEnabled(false);
                        arrowRight.setEnabled(false);
                    }
                }
                break;
            case R.id.arrow_right:
                // Same as arrow_left but forward, stored as direction 2 when edits are pending.
                if (hasChanges()) {
                    pendingDateDirection = 2;
                    showDiscardDialog("");
                } else {
                    selectedDate = DateUtils.nextDay(selectedDate);
                    endDate = DateUtils.nextDay(endDate);
                    nowDateTv.setText(DateUtils.formatMonthDay(selectedDate));
                    dateTv.setText(DateUtils.formatMonthDay(endDate) + "送达");
                    weekTv.setText("(" + DateUtils.getWeekDay(selectedDate) + ")");
                    reloadAfterDateChange();
                    if (DateUtils.compareDates(selectedDate, minDate) == 1
                            && DateUtils.compareDates(selectedDate, maxDate) == -1) {
                        arrowLeft.setEnabled(true);
                        arrowRight.setEnabled(true);
                    } else if (DateUtils.compareDates(selectedDate, minDate) == 0) {
                        arrowLeft.setEnabled(false);
                        arrowRight.setEnabled(true);
                    } else if (DateUtils.compareDates(selectedDate, maxDate) == 0) {
                        arrowLeft.setEnabled(true);
                        arrowRight.setEnabled(false);
                    } else {
                        arrowLeft.setEnabled(false);
                        arrowRight.setEnabled(false);
                    }
                }
                break;
            case R.id.add_lay:
                // 点击辅料
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    break;
                } else {
                    goodsIdsToAdd.clear();
                    for (int i = 0; i < recomOrder.getOrder().size(); i++) {
                        for (int j = 0; j < recomOrder.getOrder().get(i).getGoods().size(); j++) {
                            if (recomOrder.getOrder().get(i).getGoods().get(j).isAdd()) {
                                goodsIdsToAdd.add(recomOrder.getOrder().get(i).getGoods().get(j).getId());
                            }
                        }
                    }
                    loadingDialog.show();
                    // OrderListLoader fetches by selectedDate and reports through handler21;
                    // goodsIdsToAdd was filled just above, before the task starts.
                    TaskExecutor.execute(new OrderListLoader());
                }
                break;
            case R.id.new_promotions_lay:
                Intent tipIntent = new Intent();
                tipIntent.setClass(RecomendOrderMainActivity.this, RecomendPromotionTipActivity.class);
                startActivity(tipIntent);
                break;
            case R.id.week_lay:
                Intent recomWeekListActivityintent = new Intent();
                recomWeekListActivityintent.setClass(this, RecomWeekListActivity.class);
                startActivity(recomWeekListActivityintent);
                break;
            case R.id.order_main_mid_rb:
                // 弹出分类列表
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    cateTabs.clear();
                    FreeOrderPrdCateTab cateTab0 = new FreeOrderPrdCateTab();
                    cateTab0.setType(0);
                    // Group and goods type ids go through Integer.parseInt, so they must be
                    // numeric strings or this throws NumberFormatException.
                    cateTab0.setCateNo(Integer.parseInt(recomOrder.getOrder().get(currentOrderIndex)
                            .getTypeId()));
                    cateTabs.add(cateTab0);
                    for (int i = 0; i < recomOrder.getOrder().get(currentOrderIndex).getGoods().size(); i++) {
                        FreeOrderPrdCateTab cateTab = new FreeOrderPrdCateTab();
                        cateTab.setCateNo(Integer.parseInt(recomOrder.getOrder().get(currentOrderIndex)
                                .getGoods().get(i).getTypeNol2()));
                        cateTab.setCateName(recomOrder.getOrder().get(currentOrderIndex).getGoods().get(i)
                                .getTypeNamel2());
                        cateTab.setType(0);
                        List<FreeOrderPrdCateTab.FreeOrderPrdCateTab1> cateItems = new ArrayList<FreeOrderPrdCateTab.FreeOrderPrdCateTab1>();
                        // Goods position i is also used as the item index into categories for the
                        // current group, so the goods and category lists must have matching
                        // lengths.
                        for (int j = 0; j < categories.get(currentOrderIndex).getItems().get(i).getItemes()
                                .size(); j++) {
                            FreeOrderPrdCateTab.FreeOrderPrdCateTab1 tab1 = new FreeOrderPrdCateTab.FreeOrderPrdCateTab1();
                            tab1.setCateNo(Integer.parseInt(categories.get(currentOrderIndex).getItems()
                                    .get(i).getItemes().get(j).getNo()));
                            tab1.setCateName(categories.get(currentOrderIndex).getItems().get(i).getItemes()
                                    .get(j).getName());
                            cateItems.add(tab1);
                        }
                        cateTab.setFreeOrderPrdCateTab1s(cateItems);
                        cateTabs.add(cateTab);
                    }
                    orderDateAdapter.notifyDataSetChanged();
                    // Unlike showDatePopup, this path leaves the window alpha unchanged and only
                    // animates the shadow.
                    popupWindow.showAsDropDown(v, 0, 0);
                    bgShadow.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(RecomendOrderMainActivity.this,
                            R.anim.inuptodown);
                    bgShadow.startAnimation(anim);

                }

                break;
            case R.id.category_lay:
                Intent recomendIntent = new Intent();
                recomendIntent.putExtra("orderList", (Serializable) recomOrder.getOrder());
                recomendIntent.setClass(RecomendOrderMainActivity.this, RecomendCategoryActivity.class);
                startActivity(recomendIntent);
                break;

            case R.id.order_recommend_history_lay:
                //查看商品清单
                List<OrderHistoryDetail> goodsmanifest = new ArrayList<OrderHistoryDetail>();
                // Unlike updateGoodsImages, the manifest lists every goods in every group,
                // including those with a buy quantity of 0.
                for (int i = 0; i < recomOrder.getOrder().size(); i++) {
                    for (int j = 0; j < recomOrder.getOrder().get(i).getGoods().size(); j++) {
                        RecomOrderEntity.Order.Goods goods = recomOrder.getOrder().get(i).getGoods().get(j);
                        OrderHistoryDetail item = new OrderHistoryDetail();
                        item.setGoodsName(goods.getName());
                        item.setDisPrice(goods.getPrePrice());
                        item.setPliGoodsSum((int) goods.getBuyQty());
                        item.setUnitName(goods.getPkgUnit());
                        item.setImg(goods.getImgURL());
                        goodsmanifest.add(item);
                    }
                }
                Intent intent = new Intent(RecomendOrderMainActivity.this, ReOrderHistoryDetailActivity.class);
                // All header extras come from the first orderInfo entry, and the total is parsed
                // with Double.parseDouble, so that entry must exist and hold a numeric price.
                intent.putExtra("orderNo", recomOrder.getOrderInfo().get(0).getNumber());
                // The state text and code are fixed, so the detail screen always shows the order
                // as "已确认".
                intent.putExtra("orderStateTxt", "已确认");
                intent.putExtra("orderState", "0");
                intent.putExtra("orderTime", recomOrder.getOrderInfo().get(0).getDryTime());
                intent.putExtra("receiveName", recomOrder.getOrderInfo().get(0).getConsignee());
                intent.putExtra("orderTotal",
                        Double.parseDouble(recomOrder.getOrderInfo().get(0).getTotalPrice()));
                intent.putExtra("payType", recomOrder.getOrderInfo().get(0).getPayWay() + "");
                intent.putExtra("goodsmanifest", (Serializable) goodsmanifest);
                startActivity(intent);
                break;

            case R.id.replenish_btn:
                // Requires a MainTabActivity in activityStack; if none is found, the call on the
                // next line throws a NullPointerException.
                MainTabActivity mainTabActivity = (MainTabActivity) activityStack
                        .findActivity(MainTabActivity.class);
                mainTabActivity.setupActionBar(1);
                break;
            case R.id.order_cancel_btn:
                Intent coupleintent = new Intent();
                coupleintent.setClass(this, CouplebackActivity.class);
                coupleintent.putExtra("recomId", recomOrder.getForecastId());
                coupleintent.putExtra("devDay", recomOrder.getDate());
                // Started through the parent with request code 1; onActivityResult2 answers
                // request 1 with RESULT_OK by fetching again after a delay.
                getParent().startActivityForResult(coupleintent, 1);
                break;
        }

    }

    /**
     * 切换日期后重新加载
     */
    public void reloadAfterDateChange() {
        // Hides the order area and shows the loading image, then onSetup cancels the countdown and
        // fetches the order for the new selectedDate.
        hideOrderViews();
        onSetup();
    }

    void showDiscardDialog(String groupId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user has to pick a button. The confirm listener receives groupId:
        // "" comes from the date paths and "0" from the title image.
        builder.setCancelable(false)
                .setTitle("确定放弃这次修改吗？")
                .setMessage("该订单您已修改,确定要放弃修改吗?")
                .setPositiveButton("确定", new DateSwitchDialogListener(this, groupId))
                .setNegativeButton("返回", new EmptyDialogClickListener(this));
        builder.create().show();
    }

    /**
     * 弹出日期列表
     */
    void showDatePopup(View view) {
        popupWindow.showAsDropDown(view, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the window to 0.7 alpha; the popup's dismiss listener in initPopupWindow sets it
        // back to 1.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        bgShadow.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(RecomendOrderMainActivity.this,
                R.anim.inuptodown);
        bgShadow.startAnimation(anim);
    }

    private void hideOrderViews() {
        // The arrows are hidden only while no date has been chosen yet; once a date exists they
        // stay as the last click left them.
        if (selectedDate == null) {
            arrowLeft.setVisibility(View.GONE);
            arrowRight.setVisibility(View.GONE);
        }
        orderRecommendHistoryLay.setVisibility(View.GONE);
        orderInvalidLay.setVisibility(View.GONE);
        mainLay.setVisibility(View.GONE);
        noRecomLay.setVisibility(View.GONE);
        progressImage.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);

        mainLay.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    // Loads goods for selectedDate and turns the outcome into messages: null gives 65538, code
    // 2003 gives 65539, a null or empty data list gives 65539 with that list, and otherwise 65537
    // carries the goods groups.
    private class OrderListLoader implements Runnable {
        public OrderListLoader() {
        }

        @Override
        public void run() {

            CommonJson4List<RecomOrderEntity.Order> list = localDataManager.getRecommendedGoods(selectedDate);
            if (list == null) {
                ViewUtils.sendMessageWithObject(handler21, 65538, null);
            } else if (String.valueOf(list.getCode()).equals("2003")) {
                ViewUtils.sendMessageWithObject(handler21, 65539, null);
            } else {
                List<RecomOrderEntity.Order> orderList = list.getData();
                if (orderList == null) {
                    ViewUtils.sendMessageWithObject(handler21, 65539, orderList);
                } else if (orderList.isEmpty()) {
                    ViewUtils.sendMessageWithObject(handler21, 65539, orderList);
                } else {
                    ViewUtils.sendMessageWithObject(handler21, 65537, orderList);
                }
            }
        }
    }

    // Optionally waits, then fetches the order for selectedDate. It posts 65541 when there is
    // nothing usable, 65542 with the first entry when code is 2002 or status is false but data
    // exists, and 65540 with the first entry on success.
    class RecomOrderFetchTask implements Runnable {
        private long delayMillis = 0;

        public RecomOrderFetchTask(long pDelayMillis) {
            this.delayMillis = pDelayMillis;
        }

        @Override
        public void run() {
            if (delayMillis != 0) {
                try {
                    // An interrupted wait is only printed; the fetch still goes ahead right away.
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            ResponseBean responseBean = localDataManager.getRecommendedOrder(selectedDate);
            if (responseBean != null && responseBean.getData() != null && !responseBean.getData().isEmpty()
                    && responseBean.getData().get(0) != null) {
                // orderStatuses is updated whenever the first entry exists, before the result is
                // classified, so the date list refreshes even when the order itself is reported as
                // unavailable.
                orderStatuses = responseBean.getData().get(0).getOrderStatus();
            }
            System.out.println("************getRecomOrder_start***************");
            if (responseBean == null) {
                ViewUtils.sendMessageWithObject(handler21, 65541, null);
                System.out
                        .println("************1***************");
            } else if (responseBean.getCode() == 1000) {
                ViewUtils.sendMessageWithObject(handler21, 65541, null);
                System.out
                        .println("************2***************");
            } else if ((responseBean.getCode() == 2002 || !responseBean.isStatus())
                    && (responseBean.getData() == null || responseBean.getData().isEmpty())) {
                ViewUtils.sendMessageWithObject(handler21, 65541, null);
            } else if (responseBean.getCode() == 2002) {
                ViewUtils.sendMessageWithObject(handler21, 65542,
                        responseBean.getData().get(0));
                System.out
                        .println("************2***************");
            } else if (!responseBean.isStatus()) {
                ViewUtils.sendMessageWithObject(handler21, 65542,
                        responseBean.getData().get(0));
                System.out
                        .println("************3***************");
            } else {
                List<RecomOrderEntity> list = responseBean.getData();
                if (list.isEmpty()) {
                    ViewUtils.sendMessageWithObject(handler21, 65541, null);
                    System.out
                            .println("************4***************");
                } else {
                    // The edit trackers are cleared before the new order is posted, so hasChanges
                    // returns false until the new order registers its own trackers.
                    dataObservers.clear();
                    if (list.get(0) == null) {
                        ViewUtils.sendMessageWithObject(handler21, 65541,
                                null);
                        System.out
                                .println("************6***************");
                    } else {
                        ViewUtils.sendMessageWithObject(handler21, 65540,
                                list.get(0));
                        System.out
                                .println("************7***************");
                    }
                }
            }
        }
    }

    public void showOrderFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        goodsFragment = new RecomendGoodsFragment();

        // replace removes any fragment already in id_content, so repeated calls leave one goods
        // fragment; commit applies the change later on the UI thread.
        fragmentTransaction.replace(R.id.id_content, goodsFragment);

        fragmentTransaction.commit();
    }

    public double getMaxOrderAmount() {
        // Fixed cap used by the confirm button and exceedsMaxOrder; the confirm toast text repeats
        // the same 10000.
        return 10000.0;
    }

    /**
     * 推荐菜品总价总数改变
     */
    public void updatePriceDisplay() {
        // Totals checked, non-duplicate goods. A discount below 1 multiplies the sale volume by
        // it. Each line is rounded to two decimals before summing. Example: volume 3, discount
        // 0.8, price "12.5" gives 2.4 × 12.5 = 30.0; volume 2 at "9.99" gives 19.98; the total is
        // 49.98 with a count of 2.
        totalPrice = 0.0;
        checkedCount = 0;
        double totalFullPrice = 0.0;
        double totalDiscountPrice = 0.0;
        for (int i = 0; i < allGoods.size(); i++) {
            RecomOrderEntity.Order.Goods goods = allGoods.get(i);
            if (allGoods.get(i).isChecked() && !allGoods.get(i).isDuplicate()) {
                if (allGoods.get(i).getDiscount() < 1) {// 特价
                    double discountSaleVol = goods.getSaleVol() * allGoods.get(i).getDiscount();
                    totalDiscountPrice += CommonUtils.roundToTwoDecimals(discountSaleVol
                            * Double.parseDouble(goods.getPrePrice()));
                } else {
                    double fullSaleVol = goods.getSaleVol();
                    totalFullPrice += CommonUtils.roundToTwoDecimals(fullSaleVol
                            * Double.parseDouble(goods.getPrePrice()));
                }
                checkedCount++;
            }

        }
        totalPrice = CommonUtils.roundToTwoDecimals(totalFullPrice + totalDiscountPrice);
        // Passes the rounded fee, total and quoted count to the page, for example
        // priceHtml(0.0,49.98,'2'). The page must already be loaded, which is why
        // OrderWebViewClient calls this again when loading finishes.
        priceWebView.loadUrl("javascript:priceHtml(" + CommonUtils.roundToTwoDecimals(deliveryFee) + ","
                + CommonUtils.roundToTwoDecimals(totalPrice) + ",'" + checkedCount + "'" + ")");
    }

    // Recomputes the total at full price with no discount, then adds the extra amount passed in.
    // Example: 9990 already checked plus 20 gives 10010 > 10000, which returns true. It also
    // overwrites totalPrice.
    public boolean exceedsMaxOrder(double saleVol) {
        totalPrice = 0;
        for (int i = 0; i < allGoods.size(); i++) {
            RecomOrderEntity.Order.Goods goods = allGoods.get(i);
            if (allGoods.get(i).isChecked() && !allGoods.get(i).isDuplicate()) {
                totalPrice += CommonUtils.roundToTwoDecimals(Double.parseDouble(goods.getPrePrice())
                        * goods.getSaleVol());
            }

        }
        return (totalPrice + saleVol) > getMaxOrderAmount();
    }

    private int getVersionCode() {
        int versionCode = 0;
        try {
            // Any failure, including a missing package, leaves the version as 0, which is then
            // sent with the limit check.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    private class LimitQtyCheckTask implements Runnable {

        String limitQtyStr;

        public LimitQtyCheckTask(String limitQtyStr) {
            super();
            this.limitQtyStr = limitQtyStr;
        }

        @Override
        public void run() {
            // An empty message 1048583 is sent before the network call; the result then follows as
            // 1048579 when it is null, or 1048580 carrying the response string.
            handler21.sendEmptyMessage(1048583);
            String limitQtyResult = localDataManager.checkLimitQty(limitQtyStr,
                    getVersionCode() + "");
            LogUtils.logDebugUtil("result == " + limitQtyResult);
            if (limitQtyResult == null) {
                ViewUtils.sendMessageWithObject(handler21,
                        1048579, limitQtyResult);
            } else {
                ViewUtils.sendMessageWithObject(handler21,
                        1048580, limitQtyResult);
            }
        }
    }

    /**
     * 限购的上传数据组装
     */
    private String getLimitQtyJson(List<RecomOrderEntity.Order.Goods> goodInfos) {
        // One item per goods, with the id as a string and the sale volume as quantity, plus the
        // shop id, serialized by Gson. An empty list still produces an entity with an empty goods
        // array.
        CheckLimitQtyEntity checkLimitQtyEntity = new CheckLimitQtyEntity();

        ArrayList<CheckLimitQtyEntity.LimitQtyItemEntity> goods = new ArrayList<CheckLimitQtyEntity.LimitQtyItemEntity>();

        for (int i = 0; i < goodInfos.size(); i++) {
            CheckLimitQtyEntity.LimitQtyItemEntity limitQtyItem = new CheckLimitQtyEntity.LimitQtyItemEntity();
            limitQtyItem.setGoodsId(goodInfos.get(i).getId() + "");
            limitQtyItem.setQty(goodInfos.get(i).getSaleVol());
            goods.add(limitQtyItem);
        }

        checkLimitQtyEntity.setGoods(goods);

        checkLimitQtyEntity.setShopId(localDataManager.getShopId());

        Gson gson = new Gson();

        String cartInfoStr = gson.toJson(checkLimitQtyEntity);

        return cartInfoStr;
    }

    /**
     * 日期弹框列表项
     */
    class ViewHolder {
        /**
         * Row views cached on each recycled row of the date popup, so getView finds them without
         * searching again.
         */
        TextView nameTv;
        ImageView choiceIv;
    }

    /**
     * 日期弹框适配器
     */
    class OrderDateAdapter extends BaseAdapter {
        final RecomendOrderMainActivity activity = RecomendOrderMainActivity.this;

        @Override
        public int getCount() {
            // Returns 0 when orderStatuses is null, so the ListView never asks getItem or getView
            // for a row in that case.
            return orderStatuses != null && orderStatuses.size() > 0 ? orderStatuses
                    .size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return orderStatuses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their holder; new rows inflate item_pop and store the holder in
            // the tag.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_pop, null);
                holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.choiceIv = (ImageView) convertView.findViewById(R.id.choise_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //name_tv订单日期(星期几)订单状态
            String dateStr = orderStatuses.get(position).getOrderDate();
            // Status 0 shows the date with its weekday; any other status adds "已下单".
            if (orderStatuses.get(position).getStatus() == 0) {
                // 未下单
                holder.nameTv.setText(dateStr + "(" + DateUtils.getWeekDay(dateStr) + ")");
            } else {
                // 已下单
                holder.nameTv.setText(dateStr + "(" + DateUtils.getWeekDay(dateStr) + ")" + "已下单");
            }

            // The date string is compared by equality, so it must use the same format as
            // selectedDate to get the orange text and check icon.
            if (dateStr.equals(selectedDate)) {
                holder.choiceIv.setVisibility(View.VISIBLE);
                holder.nameTv.setTextColor(0xfffd9132);
            } else {
                holder.choiceIv.setVisibility(View.GONE);
                holder.nameTv.setTextColor(0xff000000);
            }

            // Each bind sets a new listener holding this row's position, so a recycled row acts on
            // the date it now shows.
            convertView.setOnClickListener(new OrderDateClickListener(this, position));
            return convertView;
        }

    }

    /**
     * 天天推荐标题点击
     */
    View.OnClickListener sweetmeatsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // With pending edits, the discard dialog is opened with group "0"; otherwise this acts
            // like a tap on the first tab.
            if (hasChanges()) {
                showDiscardDialog("0");
            } else {
                tabClickListener.onClick(navItemViews[0]);
            }
        }
    };

    /**
     * 日期点击，弹出日期列表
     */
    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // With pending edits, the discard dialog decides first; otherwise the date list drops
            // down under the tapped view.
            if (hasChanges()) {
                showDiscardDialog("");
            } else {
                showDatePopup(arg0);
            }
        }
    };

    // Registered on the page as "Android". Its method runs on the WebView's JavaScript thread, so
    // the reply is posted back to the view before loadUrl is called on the UI thread.
    private class FeedbackJsBridge extends com.beltarel.ui.classify.FeedbackJsBridge {

        FeedbackJsBridge() {
            super(RecomendOrderMainActivity.this);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onTotalClicked() {
            priceWebView.post(new Runnable() {
                @Override
                public void run() {
                    priceWebView
                            .loadUrl("javascript:replacePriceHtml(" + CommonUtils.roundToTwoDecimals(deliveryFee)
                                    + "," + CommonUtils.roundToTwoDecimals(totalPrice) + ",'" + checkedCount
                                    + "'" + ")");
                }
            });
        }
    }

    private class OrderWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pushes the current totals once the page has loaded, because priceHtml only exists
            // after the page's script has run.
            updatePriceDisplay();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            return super.shouldOverrideUrlLoading(webview, url);
        }

    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        orders = new ArrayList<RecomOrderEntity.Order>();
        shopCategories = new ArrayList<Categorie>();
        categories = new ArrayList<Categorie>();

        settings = new PrefsHelper(RecomendOrderMainActivity.this, "setting");

        // Both image address parts come from the "setting" preferences and are read once here, so
        // later changes to those values are not seen until the activity is created again.
        fileServerUrl = (String) settings.get("fileSerUrl", String.class);
        imgUrl = (String) settings.get("imgUrl", String.class);

        imageLoader = new ImageLoader(this, 2);

        loadingDialog = new LoadingDialog(this, "获取商品中...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        sweetmeatsTitleImg = (ImageView) findView(R.id.sweetmeats_title_img);

        goodsInfoLay = (RelativeLayout) findView(R.id.goods_info_lay);
        prizeGoodsInfoLay = (RelativeLayout) findView(R.id.prizegoods_info_lay);
        weekLay = (RelativeLayout) findView(R.id.week_lay);
        weekLay.setOnClickListener(this);
        midRadio = (RadioButton) findView(R.id.order_main_mid_rb);
        smallRadio = (RadioButton) findView(R.id.order_main_small_rb);
        recomOrderTitleLay = (RelativeLayout) findView(R.id.recomend_order_title_lay);
        scrollView = (RecomScrollView) findViewById(R.id.tools_scrlllview);
        mainLay = (FrameLayout) findViewById(R.id.main_lay);

        noRecomLay = (LinearLayout) findViewById(R.id.no_recom_lay);
        noRecomTv = (TextView) findView(R.id.no_recom_tv);
        countDownLay = (LinearLayout) findView(R.id.count_down_lay);
        timeCountdownTv = (TextView) findView(R.id.time_countdown_tv);
        tipTv = (TextView) findView(R.id.tip_tv);
        timeCountdownIv = (ImageView) findView(R.id.time_countdown_iv);
        orderInvalidLay = (LinearLayout) findView(R.id.order_invalid);
        categoryLay = (LinearLayout) findViewById(R.id.category_lay);
        addLay = (RelativeLayout) findView(R.id.add_lay);
        // Hidden at start and hidden again by each onSetup, so it is shown only when something
        // else makes it visible.
        addLay.setVisibility(View.GONE);
        replenishBtn = (Button) findView(R.id.replenish_btn);
        orderCancelBtn = (Button) findView(R.id.order_cancel_btn);
        payStateLay = (RelativeLayout) findView(R.id.pay_state_lay);
        payStateTv = (TextView) findView(R.id.pay_state_tv);
        midRadio.setOnClickListener(this);
        smallRadio.setOnClickListener(this);
        replenishBtn.setOnClickListener(this);
        orderCancelBtn.setOnClickListener(this);
        orderRecommendHistoryLay = (LinearLayout) findViewById(R.id.order_recommend_history_lay);
        orderRecommendHistoryLay.setOnClickListener(this);
        priceLay = (LinearLayout) findViewById(R.id.price_lay);
        orderConfirmLay = (RelativeLayout) findViewById(R.id.order_confirm_lay);
        orderConfirmTv = (TextView) findViewById(R.id.order_confirm_tv);
        priceDisLay = (RelativeLayout) findView(R.id.price_dis_lay);
        disTipLay = (RelativeLayout) findView(R.id.dis_tip_lay);
        categoryLay.setOnClickListener(this);
        addLay.setOnClickListener(this);
        priceLay.setOnClickListener(this);
        orderConfirmLay.setOnClickListener(this);
        bgShadow = findView(R.id.bg_shadow);
        skuCountTv = (TextView) findView(R.id.sku_count);
        priceTv = (TextView) findView(R.id.price_tv);
        disDescriTv = (TextView) findView(R.id.dis_descri);
        factPriceTv = (TextView) findView(R.id.fact_price_tv);
        orderNoTv = (TextView) findView(R.id.orderno_tv);
        timeTv = (TextView) findView(R.id.time_tv);
        stateTv = (TextView) findView(R.id.state_tv);
        receiveNameTv = (TextView) findView(R.id.receive_name);
        receivePhoneTv = (TextView) findView(R.id.receive_phone);
        priceTitleTv = (TextView) findView(R.id.price_title);
        totalPriceTv = (TextView) findView(R.id.total_price_tv);
        totalPriceUnitTv = (TextView) findView(R.id.total_price_unit_tv);
        totalDisPriceTv = (TextView) findView(R.id.total_dis_price_tv);
        priceDisTitleTv = (TextView) findView(R.id.price_dis_title);
        totalDisPriceUnitTv = (TextView) findView(R.id.total_dis_price_unit_tv);
        payTypeTv = (TextView) findView(R.id.pay_type_tv);
        goodsCountTotalTv = (TextView) findView(R.id.goods_count_total);
        prizeGoodsCountTotalTv = (TextView) findView(R.id.prizegoods_count_total);

        goodsImage1 = (ImageView) findView(R.id.goods_image1);
        goodsImage2 = (ImageView) findView(R.id.goods_image2);
        goodsImage3 = (ImageView) findView(R.id.goods_image3);
        prizeGoodsImage1 = (ImageView) findView(R.id.prizegoods_image1);
        prizeGoodsImage2 = (ImageView) findView(R.id.prizegoods_image2);
        prizeGoodsImage3 = (ImageView) findView(R.id.prizegoods_image3);

        inflater = LayoutInflater.from(this);

        arrowLeft = (ImageView) findViewById(R.id.arrow_left);
        arrowRight = (ImageView) findViewById(R.id.arrow_right);

        arrowLeft.setOnClickListener(this);
        arrowRight.setOnClickListener(this);

        newPromotionsLay = (RelativeLayout) findView(R.id.new_promotions_lay);
        newPromotionsLay.setOnClickListener(this);
        newDateTv = (TextView) findView(R.id.new_date_tv);
        dateTv = (TextView) findView(R.id.date_tv);
        nowDateTv = (TextView) findView(R.id.now_date_tv);
        weekTv = (TextView) findView(R.id.week_tv);

        dateLay = (RelativeLayout) findView(R.id.date_lay);

        newDateLay = (LinearLayout) findView(R.id.new_date_lay);
        // The title image and the delivery date label are wired through separate listener classes
        // that take this activity, not through onClick.
        sweetmeatsTitleImg.setOnClickListener(new SweetmeatsClickListener(this));
        dateTv.setOnClickListener(new PopupToggleClickListener(this));

        priceWebView = (WebView) findView(R.id.webview);
        // JavaScript is enabled so that updatePriceDisplay and the bridge can call page functions;
        // the cache is off, so each load fetches the page again.
        priceWebView.getSettings().setJavaScriptEnabled(true);
        priceWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        priceWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The bridge is registered before any page loads, so page script can call
        // Android.onTotalClicked.
        priceWebView.addJavascriptInterface(new FeedbackJsBridge(), "Android");
        priceWebView.setHorizontalScrollBarEnabled(false);// 滚动条相关的设置
        priceWebView.setVerticalScrollBarEnabled(false);// 滚动条相关的设置
        priceWebView.setWebViewClient(new OrderWebViewClient());
        initLoadingViews();

    }

    /**
     * 推荐订单更换日期<br>
     * 弹出菜单
     */
    public void initPopupWindow() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popwindow, null, false);
        popupListView = (ListView) layout.findViewById(R.id.lv);// 下拉框的listview
        popupListView.setDividerHeight(1);
        Drawable drawable = new ColorDrawable(getResources().getColor(R.color.line_color));
        popupListView.setDivider(drawable);

        orderDateAdapter = new OrderDateAdapter();
        popupListView.setAdapter(orderDateAdapter);
        // Full-screen and focusable, so the popup takes key events, and a back press closes it
        // before reaching the activity.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);// 两个参数分别是宽和高
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Restores full window opacity whenever the popup closes, whichever path closed it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // A touch that no list row consumes reaches this listener and closes the popup; returning
        // false lets the touch keep going through normal handling.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                dismissPopup();
                return false;
            }
        });

    }

    /**
     * 隐藏日期弹框
     */
    final void dismissPopup() {
        // Does nothing when no popup is showing, which is why onTouchEvent can call it on every
        // touch.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            bgShadow.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(RecomendOrderMainActivity.this,
                    R.anim.outdowntoup);
            bgShadow.startAnimation(anim);
        }
    }

    /**
     * 日历选择日期及添加商品返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled: request 1 brings a picked date and request 0 brings
        // added goods.
        switch (resultCode) {
            case RESULT_OK:
                try {
                    switch (requestCode) {
                        case 1:

                            Bundle bundle = data.getExtras();
                            CustomDate dateSelect = (CustomDate) bundle.get("date");
                            // The date parts are joined without padding, then parsed and formatted
                            // again with yyyy-MM-dd, which pads them, so month 3 and day 7 end as
                            // "-03-07", matching the strings used elsewhere.
                            String date = dateSelect.getYear() + "-" + dateSelect.getMonth() + "-"
                                    + dateSelect.getDay();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date d = null;
                            try {
                                d = sdf.parse(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            SimpleDateFormat fTime = new SimpleDateFormat("yyyy-MM-dd");
                            selectedDate = fTime.format(d);
                            nowDateTv.setText(DateUtils.formatMonthDay(selectedDate));
                            // The delivery label shows the day after the picked date, and the
                            // weekday shown is that of the delivery day.
                            dateTv.setText(DateUtils.formatMonthDay(DateUtils.nextDay(selectedDate)) + "送达");
                            weekTv.setText("(" + DateUtils.getWeekDay(DateUtils.nextDay(selectedDate)) + ")");
                            reloadAfterDateChange();

                            break;
                        case 0:
                            List<RecomOrderEntity.Order> addGoods = (List<RecomOrderEntity.Order>) data.getExtras()
                                    .getSerializable("addGoods");
                            List<RecomOrderEntity.Order> listOrder = recomOrder.getOrder();

                            // Each added group joins an existing group with the same typeId by
                            // appending its goods; a group with no match is added as a new tab.
                            // Example: added typeId "5" merges into an existing "5", while "9"
                            // becomes a new group.
                            if (addGoods != null && addGoods.size() > 0) {
                                for (int i = 0; i < addGoods.size(); i++) {
                                    boolean isMatch = false;
                                    for (int j = 0; j < listOrder.size(); j++) {
                                        if (addGoods.get(i).getTypeId().equals(listOrder.get(j).getTypeId())) {
                                            listOrder.get(j).getGoods().addAll(addGoods.get(i).getGoods());
                                            isMatch = true;
                                        }
                                    }
                                    if (!isMatch) {
                                        listOrder.add(addGoods.get(i));
                                    }
                                }
                            }

                            // allGoods is rebuilt from the merged groups before the tabs and
                            // totals, since updatePriceDisplay reads only this flat list.
                            allGoods.clear();
                            for (int i = 0; i < recomOrder.getOrder().size(); i++) {
                                allGoods.addAll(recomOrder.getOrder().get(i).getGoods());
                            }

                            buildNavTabs();

                            updatePriceDisplay();

                            if (navItemViews != null && navItemViews.length > 0) {
                                // Simulates a tap on the first tab, so the view and
                                // currentOrderIndex match the rebuilt tabs.
                                navItemViews[0].performClick();
                            }

                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private int getViewHeight(View view) {
        // Returns 0 before layout, which the scroll height caches treat as not yet measured.
        return view.getBottom() - view.getTop();
    }

    private int getScrollHeight() {
        if (scrollHeight == 0) {
            scrollHeight = getViewHeight(scrollView);
        }
        return scrollHeight;
    }

    @Override
    public void onSetup() {
        // Stops any running countdown and hides the add area before fetching; the fetch has no
        // delay.
        cancelTimers();
        addLay.setVisibility(View.GONE);
        TaskExecutor.execute(new RecomOrderFetchTask(0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点一下就消失,继续传递
        dismissPopup();
        // Any touch the children do not consume closes the popup, then passes on to the default
        // handling.
        return super.onTouchEvent(event);
    }

}
