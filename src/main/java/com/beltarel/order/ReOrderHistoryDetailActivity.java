/*
 * Shows a past order for reordering, with the goods list delivered in the "goodsmanifest" extra
 * instead of starting empty. onCreate runs loadIntentData and initViews, then calls
 * refreshGoodsView again; it does not call onSetup. The pay button shows the loading dialog and
 * runs CheckStockTask. That task posts 65541 or 65542 to handler6 for ReOrderHistoryDetailHandler
 * to act on.
 */
package com.beltarel.order;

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
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class ReOrderHistoryDetailActivity extends BaseActivity {

	
	private RelativeLayout goodsInfoLayout;
    RelativeLayout orderLayout;
    private RelativeLayout statusSelLayout;
    TextView orderNoText;
    TextView stateText3;
    TextView receiveNameText;
    TextView totalPriceText;
    TextView deliveryText;
    TextView goodsCountText;
    TextView timeText;
    TextView payTypeText;
    private Button goPayButton;
    private ImageView goodsImage1;
    private ImageView goodsImage2;
    private ImageView goodsImage3;
	/**
	 * Taken from the intent; refreshGoodsView and buildStockJson call size() on it, so the extra
	 * must be present.
	 */
	List<OrderHistoryDetail> goodsList;
	List<OrderHistoryDetail> fetchedItems;
	String orderNo;
	private String orderStateText;
    private String receiveName;
    private String orderTime;
    double orderTotal;
	private String orderState; // 订单状态值
	private PrefsHelper prefs;
	private String fileServerUrl = "";
	private ImageLoader imageLoader;
	private String payType = ""; // 支付方式
	private double totalDiscount = 0;
	List<PromoteStock> promoteStocks = null;
	List<PromoteStock> promoteResult = null;

	LoadingDialog loadingDialog = null;

	/**
	 * Target of the result codes from both background tasks.
	 */
	private Handler handler6 = new ReOrderHistoryDetailHandler(this);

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

		orderNo = getIntent().getStringExtra("orderNo");
		orderStateText = getIntent().getStringExtra("orderStateTxt");
		orderState = getIntent().getStringExtra("orderState");
        receiveName = getIntent().getStringExtra("receiveName");
        orderTime = getIntent().getStringExtra("orderTime");
		orderTotal = getIntent().getDoubleExtra("orderTotal",0);
        payType = getIntent().getStringExtra("payType");
		// Unchecked cast of the Serializable extra; a missing extra leaves goodsList null.
		goodsList = (List<OrderHistoryDetail>) getIntent().getSerializableExtra(
                    "goodsmanifest");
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
				ViewUtils.sendMessage(handler6, 258); // 失败
				return;
			}
			ViewUtils.sendMessage(handler6, 257); // 成功
		}
	}

	@Override
	protected void onSetup() {
		TaskExecutor.execute(new FetchItemsTask());
	}

	protected void initViews() {

        initActionBar(6);
        titleText.setText(getResources().getString(R.string.orderdetail));
        loadingDialog = new LoadingDialog(this, "商品检查中...");
        loadingDialog.setCancelable(false);
        initLoadingViews();
        prefs = new PrefsHelper(this, "setting");
        fileServerUrl = (String) prefs.get("fileSerUrl", String.class);
        imageLoader = new ImageLoader(this, 2);

		// find views
        orderNoText = (TextView) findView(R.id.orderno_tv);
        stateText3 = (TextView) findView(R.id.state_tv);
        timeText = (TextView) findView(R.id.time_tv);
        receiveNameText = (TextView) findView(R.id.receive_name);
        totalPriceText = (TextView) findView(R.id.total_price_tv);
		payTypeText = (TextView) findView(R.id.pay_type_tv);
        goPayButton = (Button) findView(R.id.go_pay_bt);
        goPayButton.setOnClickListener(this);
		// set views info
        orderNoText.setText("订单编号: " + orderNo);
        stateText3.setText("订单状态: " + orderStateText);
        receiveNameText.setText("收货人 : " + receiveName);
        timeText.setText("下单时间: " + orderTime);
        totalPriceText.setText("￥" + orderTotal);
        TextView buyerNameText = (TextView) findView(R.id.purchase_info_name); // 购买人信息名字
        goodsCountText = (TextView) findView(R.id.goods_count_total); // 几种商品
		deliveryText = (TextView) findView(R.id.delivery_tv);

        goodsImage1 = (ImageView) findView(R.id.goods_image1);
        goodsImage2 = (ImageView) findView(R.id.goods_image2);
        goodsImage3 = (ImageView) findView(R.id.goods_image3);

        goodsInfoLayout = (RelativeLayout) findView(R.id.goods_info_lay);
        orderLayout = (RelativeLayout) findView(R.id.order_lay);
		// Hidden here, then shown again by the refreshGoodsView call below, so the layout ends up
		// visible.
		orderLayout.setVisibility(View.GONE);
        statusSelLayout = (RelativeLayout) findView(R.id.status_sel_lay);

        // 仅在订单状态为 E0021 时显示结算栏
        if ("E0021".equals(orderState)) {
        	statusSelLayout.setVisibility(View.VISIBLE);
		} else {
            statusSelLayout.setVisibility(View.GONE);
        }

		// 刷新产品
		refreshGoodsView();

        goodsInfoLayout.setOnClickListener(new ReOrderHistoryDetailGoodsClickListener(this));
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			// Each tap shows the dialog and submits a new CheckStockTask; this screen has no
			// recommended-order branch.
			case R.id.go_pay_bt:

					loadingDialog.show();
					TaskExecutor.execute(new CheckStockTask());

				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_detail);
		activity = this;

		loadIntentData();

		initViews();

		refreshGoodsView();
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
				ViewUtils.sendMessage(handler6, 65542); // 失败
				return;
			}
			ViewUtils.sendMessage(handler6, 65541); // 成功
		}
	}

	/** 刷新产品 */
	final void refreshGoodsView() {
        // Shows the order layout and hides the loading views before the thumbnails are drawn.
        orderLayout.setVisibility(View.VISIBLE);
        hideLoading();

		if (goodsList.size() == 0) {

			/** 没有商品 不显示图片 */
            goodsImage1.setVisibility(View.GONE);
            goodsImage2.setVisibility(View.GONE);
            goodsImage3.setVisibility(View.GONE);

		}

		// The last index handled (capped at 2) sets the final visibility: two goods leave image1
		// and image2 shown and image3 hidden.
		for (int i = 0; i < goodsList.size(); i++) {

			/** 最多显示3个图 */
			if (i >= 3) {
				break;
			}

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

				imageLoader.displayImage(FormatUtils.concatStrings(
						stringBuilder, fileServerUrl + "",
						goodsList.get(i).getImg()), null, goodsImage1);
                goodsImage1.setVisibility(View.VISIBLE);
                goodsImage2.setVisibility(View.GONE);
                goodsImage3.setVisibility(View.GONE);

			} else if (i == 1) {

				imageLoader.displayImage(FormatUtils.concatStrings(
						stringBuilder, fileServerUrl + "",
						goodsList.get(i).getImg()), null, goodsImage2);
                goodsImage2.setVisibility(View.VISIBLE);
                goodsImage1.setVisibility(View.VISIBLE);
                goodsImage3.setVisibility(View.GONE);

			} else {

				imageLoader.displayImage(FormatUtils.concatStrings(
						stringBuilder, fileServerUrl + "",
						goodsList.get(i).getImg()), null, goodsImage3);
                goodsImage3.setVisibility(View.VISIBLE);
                goodsImage1.setVisibility(View.VISIBLE);
                goodsImage2.setVisibility(View.VISIBLE);
			}

		}

		goodsCountText.setText("共" + goodsList.size() + "种");
        // Only SMW0 and SMW5 have their own labels here; SMW6, SM14 or a null payType all read as
        // unknown.
        if ("SMW0".equals(payType)) {            // 货到付款

            payTypeText.setText("货到付款");

        } else if ("SMW5".equals(payType)) {        // 在线支付

            payTypeText.setText("在线支付");

		} else {

            payTypeText.setText("未知支付方式");

		}

	}

	@Override
	protected void onDestroy() {
		// imageLoader is created in initViews, so this relies on onCreate having got that far.
		imageLoader.stop();
		super.onDestroy();
	}
}
