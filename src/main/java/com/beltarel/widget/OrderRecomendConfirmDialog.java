/*
 * A dialog-sized activity that takes the order's goods, a discount, a coupon value and a
 * recommendation result from its launching Intent. It works out a rebate from the original goods
 * and lists the changed and offline goods in two sections. OK applies the changes to the goods
 * list and returns that list and the rebate with result code 5; cancel just closes.
 */
package com.beltarel.widget;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.OrderRecomendResult;
import com.beltarel.entity.OrderRecomendResult.ChangedGoods;
import com.beltarel.entity.OrderRecomendResult.OfflineGoods;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 配货单对话框
 * 
 * 
 */
public class OrderRecomendConfirmDialog extends BaseActivity {
	/**
	 * Filled in initViews from the "disCountAmt" and "CouponsValue" extras before calculateRebate
	 * reads them.
	 */
	private double discountAmount = 0;
	private double extraAmount = 0;
	private int couponsValue = 0;
	private List<RecomOrderEntity.Order.Goods> goodsList;
	/**
	 * Only calculateRebate adds to this total and nothing resets it, so the sum is right only
	 * while calculateRebate runs once per instance, as initViews does.
	 */
	private double goodsTotal = 0;
	private double rebate = 0;
	// 顶层容器
	private LinearLayout changedGoodsTopLayout;
	private LinearLayout offlineGoodsTopLayout;
	// goods容器
	private LinearLayout changedGoodsContainer, offlineGoodsContainer;
	// data
	private OrderRecomendResult orderRecomendResult;
	private List<ChangedGoods> changedGoods;
	private List<OfflineGoods> offlineGoods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_orderre_comend_confirm);
		resizeWindow();
		initViews();
	}

	/**
	 * Each line adds qty × prePrice to the total, and the rebate is the total minus coupons and
	 * discount, for example 3 × "2.50" + 2 × "4.00" = 15.5, minus 5 + 2.5 = 8. A prePrice that
	 * Double.parseDouble cannot read throws NumberFormatException, and the result is not clamped,
	 * so large deductions give a negative rebate.
	 */
	private void calculateRebate() {
		for (int i = 0; i < goodsList.size(); i++) {
			RecomOrderEntity.Order.Goods goods = goodsList.get(i);
			int qty = goods.getSaleVol();
			String prePrice = goods.getPrePrice();
			double d_price = Double.parseDouble(prePrice);
			d_price = CommonUtils.roundToTwoDecimals(qty * d_price);
			goodsTotal += d_price;
		}
		rebate = goodsTotal - (couponsValue + discountAmount);
		rebate = CommonUtils.roundToTwoDecimals(rebate);
	}

	/**
	 * Both sections inflate the same row layout and append rows to their containers, so a second
	 * call would duplicate them; an empty list hides its whole section with GONE.
	 */
	private void populateGoodsLists() {
		changedGoods = orderRecomendResult.getChangedGoods();
		LogUtils.logDebugUtil(changedGoods.size() + "");
		if (changedGoods.size() > 0) {
			changedGoodsTopLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < changedGoods.size(); i++) {
				ChangedGoods g = changedGoods.get(i);

				View dl = LayoutInflater.from(OrderRecomendConfirmDialog.this)
						.inflate(R.layout.item_order_recomend_changegoods, null);
				TextView poision = (TextView) dl
						.findViewById(R.id.order_recomend_item_poision);
				TextView goodsName = (TextView) dl
						.findViewById(R.id.order_recomend_item_name);
				TextView price = (TextView) dl
						.findViewById(R.id.order_recomend_item_price);
				TextView count = (TextView) dl
						.findViewById(R.id.order_recomend_item_count);
				TextView totalPrice = (TextView) dl
						.findViewById(R.id.order_recomend_item_total);

				// Row numbers start at 1, and the row total is qty × price.
				poision.setText(String.valueOf(i + 1));
				goodsName.setText(g.getGoodsName());
				price.setText(g.getPrice() + "");
				count.setText(g.getQty() + "");
				double originPrice = g.getPrice();
				double totalPriceValue = CommonUtils.roundToTwoDecimals(g
						.getQty() * originPrice);
				totalPrice.setText(String.valueOf(totalPriceValue));

				changedGoodsContainer.addView(dl);
			}
		} else {
			changedGoodsTopLayout.setVisibility(View.GONE);
		}

		// The offline section is filled whether or not there are changed goods.
		offlineGoods = orderRecomendResult.getOfflineGoods();
		if (offlineGoods.size() > 0) {
			offlineGoodsTopLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < offlineGoods.size(); i++) {
				OfflineGoods g = offlineGoods.get(i);

				View dl = LayoutInflater.from(OrderRecomendConfirmDialog.this)
						.inflate(R.layout.item_order_recomend_changegoods, null);
				TextView poision = (TextView) dl
						.findViewById(R.id.order_recomend_item_poision);
				TextView goodsName = (TextView) dl
						.findViewById(R.id.order_recomend_item_name);
				TextView price = (TextView) dl
						.findViewById(R.id.order_recomend_item_price);
				TextView count = (TextView) dl
						.findViewById(R.id.order_recomend_item_count);
				TextView totalPrice = (TextView) dl
						.findViewById(R.id.order_recomend_item_total);

				poision.setText(String.valueOf(i + 1));
				goodsName.setText(g.getGoodsName());
				price.setText(g.getPrice() + "");
				count.setText(g.getQty() + "");
				double originPrice = g.getPrice();
				double totalPriceValue = CommonUtils.roundToTwoDecimals(g
						.getQty() * originPrice);
				totalPrice.setText(String.valueOf(totalPriceValue));

				offlineGoodsContainer.addView(dl);
			}
		} else {
			offlineGoodsTopLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 重置窗口
	 */
	private void resizeWindow() {
		// Sizes the window to the current display, for example 1080×1920 gives a 1026×1728 window;
		// onCreate calls it after setContentView.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (screenHeight * 0.9);
		p.width = (int) (screenWidth * 0.95);
		getWindow().setAttributes(p);
	}

	protected void initViews() {
		// The goods list cast is unchecked; a missing extra leaves it null, and calculateRebate
		// would then fail.
		discountAmount = getIntent().getDoubleExtra("disCountAmt", 0d);
		couponsValue = getIntent().getIntExtra("CouponsValue", 0);
		goodsList = (List<RecomOrderEntity.Order.Goods>) getIntent()
				.getSerializableExtra("allGoods");
		orderRecomendResult = (OrderRecomendResult) getIntent()
				.getSerializableExtra("orderRecomendResult");

		changedGoodsTopLayout = (LinearLayout) findViewById(R.id.changegoods_top_lay);
		offlineGoodsTopLayout = (LinearLayout) findViewById(R.id.offlinegoods_top_lay);
		changedGoodsContainer = (LinearLayout) findViewById(R.id.changegoods_lay);
		offlineGoodsContainer = (LinearLayout) findViewById(R.id.offlinegoods_lay);

		// Both buttons are routed to this activity's onClick.
		findView(R.id.dialog_order_recomend_ok_lay).setOnClickListener(this);
		findView(R.id.dialog_order_recomend_cancel_lay)
				.setOnClickListener(this);
		// Runs after the views are found and before any OK-button change, so the rebate always
		// comes from the goods' original quantities and prices.
		calculateRebate();
		populateGoodsLists();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dialog_order_recomend_ok_lay:
			// Changed goods take precedence: offline goods are applied only when there are no
			// changed goods.
			if (changedGoods.size() > 0) {
				for (int i = 0; i < goodsList.size(); i++) {
					List<ChangedGoods> cGoods = changedGoods;
					for (ChangedGoods g : cGoods) {
						// For every goods entry, each changed item with the same id overwrites
						// saleVol and prePrice, so with duplicate ids the last match wins.
						if (goodsList.get(i).getId().equals(g.getGoodsId())) {
							goodsList.get(i).setSaleVol(g.getQty());
							goodsList.get(i)
									.setPrePrice(String.valueOf(g.getPrice()));
						}
					}
				}
			} else if (offlineGoods.size() > 0) {
				// When the counts are equal, the whole list is cleared without comparing ids.
				if (offlineGoods.size() == goodsList.size()) {
					goodsList.removeAll(goodsList);
				} else {
					for (OfflineGoods g : offlineGoods) {
						for (int i = 0; i < goodsList.size(); i++) {
							if (goodsList.get(i).getId().equals(g.getGoodsId())) {
								goodsList.remove(goodsList.get(i));
							}
						}
					}
				}
			}
			// The goods list, possibly changed, and the rebate worked out at start-up go back to
			// the caller under result code 5.
			Intent in = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("allGoodsFromOrderRecomendDialog",
					(Serializable) goodsList);
			b.putDouble("rebate", rebate);
			in.putExtras(b);
			setResult(5, in);
			finish();
			break;
		// Cancel closes without calling setResult.
		case R.id.dialog_order_recomend_cancel_lay:
			finish();
			break;
		default:
			break;
		}
	}
}
