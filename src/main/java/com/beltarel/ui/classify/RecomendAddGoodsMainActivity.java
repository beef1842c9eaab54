/*
 * Shows recommended goods for a purchase order in a window sized to 90% of the screen, with a row
 * of category tabs above the goods and a price summary below. Intent extras supply the orders, the
 * base amount and count, and the discount rules. A RecomGoodsFragment is placed in the content
 * area, and once it calls back the tabs are built, the summary is computed and the first tab is
 * clicked. Confirming, when the summary allows it, waits half a second in a handler, then opens
 * the manifest screen, broadcasts and closes.
 */
package com.beltarel.ui.classify;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.classify.RecomGoodsFragment;
import com.beltarel.utils.CommonUtils;
import com.beltarel.widget.RightLineScrollView;

import java.util.List;

/**
 * 智能采购推荐商品
 */
@SuppressLint("JavascriptInterface")
public class RecomendAddGoodsMainActivity extends BaseActivity implements
        View.OnClickListener, ClassifyCallback {
    private LayoutInflater inflater;

    RightLineScrollView toolsScrollView;

    private TextView[] navTexts;

    private View[] navViews;

    public RecomGoodsFragment goodsFragment;

    private RelativeLayout contentLayout;

    private RelativeLayout orderConfirmLayout;

    RelativeLayout noDataLayout;

    private int scrollHeight = 0;// 滚动条高度
    private int scrollHalfHeight = 0;// 滚动条一半高度
    private String date;
    private int selectedSkuCount = 0;
    private double totalAmount = 0;
    private double selectedAmount = 0;
    private int skuCount = 0;
    private double forecastAmount = 0;
    List<RecomOrderEntity.Order> orders;

    private TextView skuCountTv;
    private TextView priceTv;
    private TextView disDescriTv;
    private TextView factPriceTv;

    private RelativeLayout priceDisLayout;
    private RelativeLayout disTipLayout;
    private String disWay;
    private double discount;
    private int skuLimit;

    /**
     * Set to 1 by each updateSummary and back to 0 only when more goods are unchecked than
     * skuLimit allows; the confirm button acts only while it is 1, and it stays 0 until the first
     * summary runs.
     */
    private int canSubmit = 0;

    /**
     * Height of a laid-out view; 0 before layout has run.
     */
    private int viewHeight(View view) {
        return view.getBottom() - view.getTop();
    }

    /**
     * 设置对应的导航项
     *
     * @param pos 当前的position
     */
    final void setupActionBar(int pos) {
        // Resets every other tab to a transparent background and dark text, then highlights pos,
        // which must be a valid index into navTexts.
        for (int i = 0; i < navTexts.length; i++) {
            if (i != pos) {
                navTexts[i]
                        .setBackgroundResource(android.R.color.transparent);
                navTexts[i].setTextColor(0xff252525);
            }
        }

        navTexts[pos]
                .setBackgroundResource(R.color.white_color);
        navTexts[pos].setTextColor(0xff69692d);
    }

    /**
     * 移动滚动条位置
     */
    final void scrollToTab(int pos) {
        // Centres the tab in the scroll view: a tab top of 300, tab height 60 and scroll view
        // height 400 give 300 - 200 + 30 = 130.
        int height = navViews[pos].getTop() - getHalfHeight()
                + viewHeight(navViews[pos]) / 2;
        toolsScrollView.smoothScrollTo(0, height);
    }

    /**
     * 初始化滚动导航
     */
    private void initTabs() {
        // One slot more than orders: index 0 is the "全部" tab and index i shows orders.get(i - 1).
        // Each view id is set to its index, which tabClickListener uses to pick the goods it hands
        // to the fragment. Each call adds another set of views to toolsScrollView.
        navTexts = new TextView[orders.size() + 1];
        navViews = new View[orders.size() + 1];
        for (int i = 0; i < orders.size() + 1; i++) {
            View view = inflater.inflate(R.layout.item_b_top_nav_layout,
                    null);
            if (0 == i) {
                view.setId(i);
                view.setOnClickListener(tabClickListener);
                TextView text = (TextView) view
                        .findViewById(R.id.text);
                text.setText("全部");
                toolsScrollView.addView(view);
                navTexts[i] = text;
                navViews[i] = view;
            } else {
                view.setId(i);
                view.setOnClickListener(tabClickListener);
                TextView text = (TextView) view
                        .findViewById(R.id.text);
                text.setText(orders.get(i - 1).getType());
                toolsScrollView.addView(view);
                navTexts[i] = text;
                navViews[i] = view;
            }
        }

        // Starts on the 全部 tab at index 0.
        setupActionBar(0);
        scrollToTab(0);

    }

    /**
     * 获取滚动条一半高度
     */
    private int getHalfHeight() {
        // A cached 0 counts as not yet measured, so the height is read again on each call until
        // the scroll view reports a non-zero size.
        if (scrollHalfHeight == 0) {
            scrollHalfHeight = getScrollHeight() / 2;
        }
        return scrollHalfHeight;
    }

    /**
     * 获取滚动条高度
     */
    private int getScrollHeight() {
        if (scrollHeight == 0) {
            scrollHeight = toolsScrollView.getBottom() - toolsScrollView.getTop();
        }
        return scrollHeight;
    }

    /**
     * 更新汇总数据
     */
    public void updateSummary() {
        // 重置totalAmount
        totalAmount = selectedAmount;
        // The count starts from the "skuCount" extra in the same way the total starts from
        // "amtSel"; goods in orders add to both only when checked.
        selectedSkuCount = skuCount;
        int unselelctedCount = 0;

        // Each entry in each order's goods list is visited: a checked entry adds prePrice ×
        // saleVol, e.g. "12.5" × 4 = 50, and an unchecked one raises unselelctedCount; prePrice
        // must parse as a double or NumberFormatException is thrown.
        for (int i = 0; i < orders.size(); i++) {
            for (int j = 0; j < orders.get(i).getGoods().size(); j++) {
                if (orders.get(i).getGoods().get(j).isChecked()) {
                    totalAmount = totalAmount
                            + Double.parseDouble(orders.get(i).getGoods().get(j).getPrePrice())
                            * orders.get(i).getGoods().get(j).getSaleVol();
                    selectedSkuCount++;
                } else {
                    unselelctedCount++;
                }
            }
        }
        skuCountTv.setText(selectedSkuCount + "");
        priceTv.setText("￥" + CommonUtils.roundToTwoDecimals(totalAmount));
        // setFlags replaces all of the paint's flags with the strike-through flag, so this is
        // shown as the price before discount.
        priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        disDescriTv.setText(disWay + "");
        // Submission is allowed unless the sku-limit branch below turns it off.
        canSubmit = 1;
        // A discount of exactly 1 means no discount; a skuLimit of -1 means the discount always
        // applies; otherwise it applies only while at most skuLimit goods are unchecked. With
        // total 100, discount 0.9 and skuLimit 2, two unchecked goods show 90, while three show
        // 100, reveal the tip and block submission.
        if (discount == 1) {
            factPriceTv.setText(CommonUtils.roundToTwoDecimals(totalAmount) + "");
            priceDisLayout.setVisibility(View.GONE);
            disTipLayout.setVisibility(View.GONE);
        } else {
            if (skuLimit == -1) {
                factPriceTv.setText(CommonUtils.roundToTwoDecimals(totalAmount * discount)
                        + "");
                priceDisLayout.setVisibility(View.VISIBLE);
                disTipLayout.setVisibility(View.GONE);
            } else {
                if (unselelctedCount <= skuLimit) {
                    factPriceTv.setText(CommonUtils.roundToTwoDecimals(totalAmount
                            * discount) + "");
                    priceDisLayout.setVisibility(View.VISIBLE);
                    disTipLayout.setVisibility(View.GONE);
                } else {
                    canSubmit = 0;
                    factPriceTv.setText(CommonUtils.roundToTwoDecimals(totalAmount) + "");
                    priceDisLayout.setVisibility(View.GONE);
                    disTipLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    // Scroll-Tab切换按钮监听事件
    // Needs goodsFragment to exist, so tabs must only be clicked after the fragment has called
    // back.
    private View.OnClickListener tabClickListener = new RecomendTabClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_add_goods_main);
        activity = this;
        initViews();
        initFragment();
    }

    /**
     * init fragment
     */
    public void initFragment() {
        // Replaces whatever sits in id_content with a new RecomGoodsFragment; the listener set
        // here is how the fragment reaches onCallback and so onSetup.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm
                .beginTransaction();

        goodsFragment = new RecomGoodsFragment();
        goodsFragment.setListener(this);
        ft.replace(R.id.id_content, goodsFragment);
        ft.commit();
    }

    @Override
    public void onCallback() {
        onSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSetup() {
        // Called from the fragment's callback. The performClick on tab 0 runs tabClickListener as
        // if 全部 were tapped; after initTabs navViews always holds at least that tab.
        this.hideLoading();
        noDataLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        initTabs();
        updateSummary();
        if (null != navViews && navViews.length > 0) {
            navViews[0].performClick();
        }
    }

    protected void initViews() {
        initActionBar(1);
        titleText.setText(getResources().getString(R.string.bestsell_recom));
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.9); // 高度设置为屏幕的0.9
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        p.alpha = 1.0f;
        p.dimAmount = 0.7f;
        getWindow().setAttributes(p);
        // Missing numeric extras read as 0; "orders" must be present, since initTabs and
        // updateSummary iterate it without a null check.
        date = getIntent().getStringExtra("date");
        selectedAmount = getIntent().getDoubleExtra("amtSel", 0);
        forecastAmount = getIntent().getDoubleExtra("amtForecast", 0);
        skuCount = getIntent().getIntExtra("skuCount", 0);
        disWay = getIntent().getStringExtra("disWay");
        discount = getIntent().getDoubleExtra("discount", 0);
        skuLimit = getIntent().getIntExtra("skuLimit", 0);
        orders = (List<RecomOrderEntity.Order>) getIntent().getSerializableExtra("orders");
        toolsScrollView = (RightLineScrollView) findViewById(R.id.tools_scrlllview);
        inflater = LayoutInflater.from(this);
        noDataLayout = (RelativeLayout) findView(R.id.no_data_lay);
        contentLayout = (RelativeLayout) findView(R.id.content_lay);
        skuCountTv = (TextView) findView(R.id.sku_count);
        priceTv = (TextView) findView(R.id.price_tv);
        disDescriTv = (TextView) findView(R.id.dis_descri);
        factPriceTv = (TextView) findView(R.id.fact_price_tv);
        priceDisLayout = (RelativeLayout) findView(R.id.price_dis_lay);
        disTipLayout = (RelativeLayout) findView(R.id.dis_tip_lay);
        orderConfirmLayout = (RelativeLayout) findView(R.id.order_confirm_lay);
        orderConfirmLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a summary within the sku limit lets the confirm go ahead;
                        // RecomendHandler handles the message 500 ms later while the loading view
                        // is shown.
                        if (1 == canSubmit) {
                            showLoading();
                            handler19.sendEmptyMessageDelayed(0, 500);
                        }
                    }
                });

        initLoadingViews();
    }

    /**
     * Receiver of the confirm button's delayed message; handleMessage gets this activity passed
     * in.
     */
    private Handler handler19 = new RecomendHandler(this);

    /**
     * Opens the manifest with the fragment's recommended goods and date, then sends the
     * getRecomendAdd broadcast and finishes this screen, handing the checked goods back as
     * "addGoods".
     */
    static class RecomendHandler extends AntiLeakHandler<RecomendAddGoodsMainActivity> {

        public RecomendHandler(RecomendAddGoodsMainActivity outActivity) {
            super(outActivity);
        }

        @Override
        protected void handleMessage(Message msg, RecomendAddGoodsMainActivity outActivity) {
            // 隐藏加载框
            outActivity.hideLoading();
            Intent intent = new Intent();
            intent.setClass(outActivity, RecomendGoodsManifestActivity.class);
            // The goods come from the fragment, so goodsFragment must already exist; the
            // "addGoods" extra is the boolean true, not a goods list.
            intent.putExtra("goodsmanifest", outActivity.goodsFragment.getRecomGoodsArrayList());
            intent.putExtra("date", outActivity.date);
            intent.putExtra("addGoods", true);
            outActivity.startActivity(intent);
            Intent broadcastIntent = new Intent();
            broadcastIntent
                    .setAction("com.beltarel.broadcast.getRecomendAdd");
            outActivity.sendBroadcast(broadcastIntent);
            // The confirm listener is invoked directly with a null view, and finish closes this
            // window after the manifest has been started.
            new RecomendConfirmClickListener(outActivity).onClick(null);
            outActivity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

}
