/*
 * Shows one past order from intent extras and lets the user pay for it. onCreate runs
 * loadIntentData, initViews and onSetup in that order. The extras fill the fields, and initViews
 * writes them into views and draws thumbnails from goodsList, which is still empty at that point.
 * onSetup then starts FetchItemsTask on TaskExecutor. Both background tasks store their result in
 * a field and post a code to handler5 (257/258 for the item fetch, 65541/65542 for the stock
 * check), leaving the screen updates to OrderHistoryDetailHandler. The pay button either opens
 * PaySelActivity at once for recommended orders or runs CheckStockTask first.
 */
package com.beltarel.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.shop.OrderHistoryDetail;
import com.beltarel.entity.shop.PromoteStock;
import com.beltarel.ui.classify.PaySelActivity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderHistoryDetailActivity extends BaseActivity {

	
	/**
	 * Clicks on the thumbnail row go to an OrderHistoryDetailGoodsClickListener that is given this
	 * activity.
	 */
	private RelativeLayout goodsInfoLayout;
    RelativeLayout orderLayout;
    private RelativeLayout statusSelLayout;
    private RelativeLayout payStateLayout;
    private RelativeLayout payActualLayout;
    private TextView orderNoText;
    private TextView stateText2;
    private TextView receiveNameText;
    private TextView totalPriceText; // 应收
    private TextView totalDisPriceText; // 实收
    private TextView deliveryText;
    private TextView goodsCountText; // 几种商品
    private TextView timeText;
    private TextView payTypeText;
    private TextView deliveryDateText;
    private TextView payStateText;
    private TextView payActualText;
    /**
     * Filled from the "orderTotal" extra, 0 when absent, and printed as-is: 25.0 shows as "￥25.0".
     */
    double orderTotal; // 应收
    /**
     * Amount actually charged. Both pay flows send this value, rounded, to PaySelActivity as
     * "orderPrice".
     */
    double orderDisTotal; // 实收
    private Button goPayButton;
    private ImageView goodsImage1;
    private ImageView goodsImage2;
    private ImageView goodsImage3;
    /**
     * Starts empty in loadIntentData; refreshGoodsView, buildStockJson and the recommended-order
     * PaySelActivity extra all read this one list object.
     */
    List<OrderHistoryDetail> goodsList;
    /**
     * Written by FetchItemsTask on a worker thread before it posts 257; a null from
     * getOrderDetails is what becomes 258.
     */
    List<OrderHistoryDetail> fetchedItems;
    String orderNo;
    private String orderStateText;
    private String receiveName;
    private String orderTime;
    private String deliveryDate; // 送货日期
    /**
     * The value "E0005" hides the pay bar whatever the payment state.
     */
    private String orderState; // 订单状态值
    private boolean isRecom; // 是否为推荐购
    /**
     * Drives three things: the pay-state row (shown for 1 or 2), the pay bar (shown for 0 or 2),
     * and whether SMW5/SMW6 name the concrete channel (only for 1). A missing extra is null and
     * matches none of them.
     */
    private String isPaidOnline; // （0 未支付 1 已支付 2 支付失败）
    /**
     * Compared with exactly 0, so a missing extra (default 0) hides the paid-amount row.
     */
    private double paidOnlineAmount; // 线上支付金额
    private PrefsHelper prefs;
    private String fileServerUrl = "";
    private ImageLoader imageLoader;
    /**
     * Reassigned from the intent, so it is null rather than empty when the extra is missing; the
     * equals checks in refreshGoodsView then fall through to the unknown label.
     */
    private String payType = ""; // 支付方式
    private double discountAmount = 0;
    List<PromoteStock> promoteStocks = null;
    /**
     * Set by CheckStockTask; null means checkStockQty failed and 65542 was posted.
     */
    List<PromoteStock> promoteResult = null;

    /**
     * Built non-cancelable in initViews, so the back key cannot close it while the stock check
     * runs.
     */
    LoadingDialog loadingDialog = null;

    /**
     * Receives every result code posted by this activity's two background tasks.
     */
    private Handler handler5 = new OrderHistoryDetailHandler(this);

    // 生成库存检查用的商品id json
    private String buildStockJson() {
        List<PromoteStock> pStocks = new ArrayList<PromoteStock>();
        for (int i = 0; i < goodsList.size(); i++) {
            PromoteStock pStock = new PromoteStock();
            pStock.setGoodsId(goodsList.get(i).getGoodsIdRaw()); // 提交给promoteStock的参数应该是原本的id 而非经过转码的
            pStocks.add(pStock);
        }
        Gson gson = new Gson();
        String jsonStr = gson.toJson(pStocks);
        return jsonStr;
    }

    /**
     * get intent data
     */
    private void loadIntentData() {

        // getStringExtra yields null for a missing key, and the double and boolean getters return
        // their defaults (0, false), so every field below is assigned even from a bare intent.
        orderNo = getIntent().getStringExtra("orderNo");
        orderStateText = getIntent().getStringExtra("orderStateTxt");
        orderState = getIntent().getStringExtra("orderState");
        receiveName = getIntent().getStringExtra("receiveName");
        orderTime = getIntent().getStringExtra("orderTime");
        deliveryDate = getIntent().getStringExtra("deliveryDate");
        orderTotal = getIntent().getDoubleExtra("orderTotal", 0);
        orderDisTotal = getIntent().getDoubleExtra("orderDisTotal", 0);
        payType = getIntent().getStringExtra("payType");
        isPaidOnline = getIntent().getStringExtra("isPaidOnline");
        paidOnlineAmount = getIntent().getDoubleExtra("paidOnlineAmt", 0);
        isRecom = getIntent().getBooleanExtra("isRecom", false);
        goodsList = new ArrayList<OrderHistoryDetail>();
        promoteStocks = new ArrayList<PromoteStock>();
    }

    /**
     * 获取订单商品
     */
    class FetchItemsTask implements Runnable {
        @Override
        public void run() {

            fetchedItems = localDataManager.getOrderDetails(
                    "getItem", orderNo);
            if (fetchedItems == null) {
                ViewUtils.sendMessage(handler5, 258); // 失败
                return;
            }
            ViewUtils.sendMessage(handler5, 257); // 成功
        }
    }

    @Override
    protected void onSetup() {
        // Called last from onCreate, once loadIntentData and initViews have run.
        TaskExecutor.execute(new FetchItemsTask());
    }

    /**
     * Needs loadIntentData first: it prints the extra fields, and refreshGoodsView calls size() on
     * goodsList.
     */
    protected void initViews() {

        initActionBar(1);
        titleText.setText(getResources().getString(R.string.orderdetail));
        // Shown only on the non-recommended pay path, just before CheckStockTask is submitted.
        loadingDialog = new LoadingDialog(this, "商品检查中...");
        loadingDialog.setCancelable(false);
        initLoadingViews();
        prefs = new PrefsHelper(this, "setting");
        // Base URL put in front of each image path in refreshGoodsView.
        fileServerUrl = (String) prefs.get("fileSerUrl", String.class);
        imageLoader = new ImageLoader(this, 2);

        // find views
        orderNoText = (TextView) findView(R.id.orderno_tv);
        stateText2 = (TextView) findView(R.id.state_tv);
        timeText = (TextView) findView(R.id.time_tv);
        deliveryDateText = (TextView) findView(R.id.delivery_date_tv);
        receiveNameText = (TextView) findView(R.id.receive_name);
        totalPriceText = (TextView) findView(R.id.total_price_tv);
        totalDisPriceText = (TextView)findView(R.id.total_dis_price_tv);
        payStateLayout = (RelativeLayout)findView(R.id.pay_state_lay);
        payStateText = (TextView)findView(R.id.pay_state_tv);
        payActualLayout = (RelativeLayout)findView(R.id.pay_actual_lay);
        payActualText= (TextView)findView(R.id.pay_actual_tv);
        payTypeText = (TextView) findView(R.id.pay_type_tv);
        goPayButton = (Button) findView(R.id.go_pay_bt);
        goPayButton.setOnClickListener(this);
        // set views info
        orderNoText.setText("订单编号: " + orderNo);
        stateText2.setText("订单状态: " + orderStateText);
        receiveNameText.setText("收货人 : " + receiveName);
        timeText.setText("下单时间: " + orderTime);
        deliveryDateText.setText("送货日期: " + deliveryDate);
        totalPriceText.setText("￥" + orderTotal);
        totalDisPriceText.setText("￥" + orderDisTotal);
        // 仅在已支付或支付失败时显示支付状态
        if("1".equals(isPaidOnline) || "2".equals(isPaidOnline)){
            payStateLayout.setVisibility(View.VISIBLE);
            payStateText.setText("0".equals(isPaidOnline)?"未付款":"1".equals(isPaidOnline)?"已支付":
                    "2".equals(isPaidOnline)?"支付失败":"");
        }else{
            payStateLayout.setVisibility(View.GONE);
        }
        if(paidOnlineAmount == 0){
            payActualLayout.setVisibility(View.GONE);
        }else{
            payActualLayout.setVisibility(View.VISIBLE);
            // String concatenation prints the double in Java form: 12.5 gives "12.5" and 10 gives
            // "10.0".
            payActualText.setText(paidOnlineAmount+"");
        }

        TextView buyerNameText = (TextView) findView(R.id.purchase_info_name); // 购买人信息名字
        goodsCountText = (TextView) findView(R.id.goods_count_total); // 几种商品
        deliveryText = (TextView) findView(R.id.delivery_tv);

        goodsImage1 = (ImageView) findView(R.id.goods_image1);
        goodsImage2 = (ImageView) findView(R.id.goods_image2);
        goodsImage3 = (ImageView) findView(R.id.goods_image3);

        goodsInfoLayout = (RelativeLayout) findView(R.id.goods_info_lay);
        orderLayout = (RelativeLayout) findView(R.id.order_lay);
        orderLayout.setVisibility(View.GONE);
        statusSelLayout = (RelativeLayout) findView(R.id.status_sel_lay);

        // 未付款或支付失败时显示结算栏
        if ("0".equals(isPaidOnline)) {
            statusSelLayout.setVisibility(View.VISIBLE);
        }else if("2".equals(isPaidOnline)){
            statusSelLayout.setVisibility(View.VISIBLE);
        } else {
            statusSelLayout.setVisibility(View.GONE);
        }

        // Must stay after the isPaidOnline check because it overrides that result: an E0005 order
        // with isPaidOnline "0" still ends with the bar hidden.
        if("E0005".equals(orderState)){
            statusSelLayout.setVisibility(View.GONE);
        }
        // 刷新产品
        refreshGoodsView();

        goodsInfoLayout.setOnClickListener(new OrderHistoryDetailGoodsClickListener(this));
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.go_pay_bt:

                // The tap is acted on only when CommonUtils.isFastClick() returns false.
                if (!CommonUtils.isFastClick()) {
                    // Recommended orders skip the stock check and go straight to PaySelActivity
                    // with the order number, goods list and rounded price.
                    if (isRecom) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Intent intent = new Intent(this, PaySelActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        intent.putExtra("goodsmanifest", (Serializable) goodsList);
                        intent.putExtra("isfrom", "hisorder");
                        intent.putExtra("isRecom", isRecom);
                        // The rounded double is turned into text by concatenation, so
                        // PaySelActivity receives a String extra, not a double.
                        String orderPrice = CommonUtils.roundToTwoDecimals(orderDisTotal) + "";
                        intent.putExtra("orderPrice", orderPrice);
                        startActivity(intent);
                    } else {

                        // Non-recommended orders wait for CheckStockTask, whose result reaches
                        // handler5 as 65541 or 65542.
                        loadingDialog.show();
                        TaskExecutor.execute(new CheckStockTask());
                    }
                }
                break;
        }
    }

    /**
     * 检查订单商品库存
     */
    private class CheckStockTask implements Runnable {

        public CheckStockTask() {
            super();
        }

        @Override
        public void run() {

            String jsonStr = buildStockJson();
            promoteResult = localDataManager.checkStockQty(jsonStr);
            if (promoteResult == null) {
                ViewUtils.sendMessage(handler5, 65542); // 失败
                return;
            }
            ViewUtils.sendMessage(handler5, 65541); // 成功
        }
    }

    /** 刷新产品 */
    final void refreshGoodsView() {

        if (goodsList.size() == 0) {

            /** 没有商品 不显示图片 */
            goodsImage1.setVisibility(View.GONE);
            goodsImage2.setVisibility(View.GONE);
            goodsImage3.setVisibility(View.GONE);

        }

        for (int i = 0; i < goodsList.size(); i++) {

            /** 最多显示3个图 */
            if (i >= 3) {
                break;
            }

            // A null or empty image path uses the bundled placeholder instead of a network load,
            // with the same visibility pattern as the branch below.
            if (goodsList.get(i).getImg() == null || "".equals(goodsList.get(i).getImg())) {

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

                continue;
            }

            if (i == 0) {

                // The URL is fileServerUrl followed directly by the item's path, joined through
                // the shared stringBuilder.
                imageLoader.displayImage(FormatUtils.concatStrings(
                        stringBuilder,
                        fileServerUrl + "",
                        goodsList.get(i).getImg()), null, goodsImage1);
                goodsImage1.setVisibility(View.VISIBLE);
                goodsImage2.setVisibility(View.GONE);
                goodsImage3.setVisibility(View.GONE);

            } else if (i == 1) {

                imageLoader.displayImage(FormatUtils.concatStrings(
                        stringBuilder,
                        fileServerUrl + "",
                        goodsList.get(i).getImg()), null, goodsImage2);
                goodsImage2.setVisibility(View.VISIBLE);
                goodsImage1.setVisibility(View.VISIBLE);
                goodsImage3.setVisibility(View.GONE);

            } else {

                imageLoader.displayImage(FormatUtils.concatStrings(
                        stringBuilder,
                        fileServerUrl + "",
                        goodsList.get(i).getImg()), null, goodsImage3);
                goodsImage3.setVisibility(View.VISIBLE);
                goodsImage1.setVisibility(View.VISIBLE);
                goodsImage2.setVisibility(View.VISIBLE);
            }

        }

        goodsCountText.setText("共" + goodsList.size() + "种");
        // SMW5 and SMW6 name the concrete channel only when isPaidOnline is "1"; otherwise both
        // show the generic online label. SM14 shows credit, and any other value, null included,
        // shows unknown.
        if ("SMW0".equals(payType)) {            // 货到付款

            payTypeText.setText("货到付款");

        } else if ("SMW5".equals(payType)) {        // 在线支付

            if ("1".equals(isPaidOnline)) {

                payTypeText.setText("支付宝支付");

            } else {

                payTypeText.setText("在线支付");

            }

        } else if ("SMW6".equals(payType)) {        // 微信支付

            if ("1".equals(isPaidOnline)) {

                payTypeText.setText("微信支付");

            } else {

                payTypeText.setText("在线支付");

            }

        }else if("SM14".equals(payType)){
            payTypeText.setText("信用支付");

        }
        else {

            payTypeText.setText("未知支付方式");

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);
        activity = this;

        loadIntentData();

        initViews();

        onSetup();
    }

    @Override
    protected void onDestroy() {
        // imageLoader is created in initViews, so stopping it here relies on onCreate having
        // reached that point.
        imageLoader.stop();
        super.onDestroy();
    }
}
