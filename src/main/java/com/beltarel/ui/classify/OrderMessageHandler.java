/*
 * Updates the two-day goods screen from messages posted to this handler; msg.what selects a branch
 * that changes RecomendTwoDaysGoodsMainActivity's fields and views. A fetched recommendation is
 * accepted only when its date matches selectedDate, or when no date is selected yet. Depending on
 * its state and date, it is then shown as an editable goods list, an expired read-only list, or
 * the details of an existing order. Other codes close the loading dialog, report errors or
 * purchase limits, start a countdown when there is no recommendation, and update that countdown
 * each tick.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.DateUtils;
import com.beltarel.utils.SapStatus;
import com.beltarel.widget.ToastUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The implicit no-argument Handler constructor binds to the looper of the thread that creates this
 * object, and every view update below runs on that thread.
 */
class OrderMessageHandler extends Handler {
	final RecomendTwoDaysGoodsMainActivity activity;

	OrderMessageHandler(final RecomendTwoDaysGoodsMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		// String.valueOf is computed for every message, even when obj is not a String, and turns a
		// null obj into the text "null" instead of throwing.
		String backMsg = String.valueOf(msg.obj);
		switch (what) {
		case 1048579:
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			break;
		// 限购校验结果：有超限商品则提示，否则进入订单确认
		case 1048580:
			try {
				if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
				// Each array entry must have goodsName and qty fields. If parsing fails, the
				// exception is only printed, so the user stays on this screen with the dialog
				// already closed and no message shown.
				JSONArray array = new JSONArray(backMsg);
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						String goodsName = array.getJSONObject(i).getString("goodsName");
						String qty = array.getJSONObject(i).getString("qty");
						// One toast is queued for each over-limit item, so three entries produce
						// three toasts one after another.
						ToastUtils.show(activity.getApplicationContext(), goodsName + "还可购买" + qty + "件", Toast.LENGTH_SHORT);
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("allGoods", (Serializable) activity.checkedGoods);
					intent.putExtra("disCountAmt", activity.otherTotal);
					intent.putExtra("amtSel", activity.checkedTotal);
					intent.putExtra("hasDiscount", activity.orderFlag);
					intent.putExtra("orderFrom", activity.noticeText + "");
					intent.putExtra("orderType", "dfso");
					intent.putExtra("date", activity.selectedDate);
					intent.putExtra("forecastId", activity.recomOrder.getForecastId());
					intent.putExtra("flag", false);
					Log.d("2222", "disCountAmt = " + activity.otherTotal + "\r\n" + "isDiscount = " + activity.orderFlag + "\r\n" + "orderFrom = "
							+ activity.noticeText + "\r\n" + "forecastId = " + activity.recomOrder.getForecastId());
					intent.setClass(activity, RecomendOrderConfirmActivity.class);
					// Request code 0 sends the confirmation screen's result back to this
					// activity's onActivityResult.
					activity.startActivityForResult(intent, 0);
				}
			} catch (JSONException exception) {
				exception.printStackTrace();
			}
			break;
		// Reuses the shared loadingDialog with a submitting message; other codes, such as 1048579,
		// dismiss it.
		case 1048583:
			activity.loadingDialog.show();
			activity.loadingDialog.setMessage("订单提交中...");
			break;

		// 推荐订单数据已返回
		case 65540:
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			// In this branch msg.obj must be a RecomOrderEntity; any other type throws
			// ClassCastException.
			RecomOrderEntity recomOrderEntity = (RecomOrderEntity) msg.obj;
			// observers is cleared before the date check, so it stays cleared even when the
			// response is then dropped.
			if (activity.observers != null && !activity.observers.isEmpty()) {
				activity.observers.clear();
			}
			// This guard drops stale replies: when a date is already selected, a reply for any
			// other date ends the message with break. For example, if selectedDate is A and a late
			// reply for B arrives, the screen keeps showing A. When selectedDate is null this is
			// the first load, so the reply's date also becomes deliveryDate, the value isExpired
			// compares against later.
			if (activity.selectedDate != null) {
				if (activity.selectedDate.equals(recomOrderEntity.getDate())) {
					activity.selectedDate = recomOrderEntity.getDate();
					activity.infoText = recomOrderEntity.getStartDay();
					activity.titleText = recomOrderEntity.getEndDay();
				} else {
					break;
				}
			} else {
				activity.selectedDate = recomOrderEntity.getDate();
				activity.deliveryDate = activity.selectedDate;
				activity.infoText = recomOrderEntity.getStartDay();
				activity.titleText = recomOrderEntity.getEndDay();
			}
			// After the guard, the new entity replaces recomOrder and goodsList is emptied, so
			// every branch below rebuilds goodsList from scratch.
			activity.editing = false;
			activity.recomOrder = (RecomOrderEntity) msg.obj;
			activity.goodsList.clear();

			if (activity.selectedDate != null && activity.infoText != null) {
			}
			activity.orderLayout.setVisibility(View.GONE);
			activity.addLay.setVisibility(View.GONE);
			activity.hideLoading();

			// State 1 shows the recommendation as an order form. Any other state shows the
			// existing order from the first getOrderInfo() entry, so that list must not be empty.
			if (activity.recomOrder.getState() == 1) {
				// isExpired compares deliveryDate, fixed on the first load, with the selected
				// date. When it returns true the goods are still listed, but confirmation is made
				// unclickable and its label changes.
				if (DateUtils.isExpired(activity.deliveryDate, activity.selectedDate)) {
					for (int i = 0; i < activity.recomOrder.getOrder().size(); i++) {
						activity.goodsList.addAll(activity.recomOrder.getOrder().get(i).getGoods());
					}
					activity.orderConfirmLay.setClickable(false);
					activity.orderConfirmBtn.setText("订单过期");
					activity.orderConfirmLay.setBackgroundColor(Color.parseColor("#999999"));
					activity.payTypeLayout.setVisibility(View.GONE);
					activity.orderHistoryLay.setVisibility(View.GONE);
					activity.mainLay.setVisibility(View.VISIBLE);
					activity.dateTv.setText(DateUtils.formatMonthDay(activity.selectedDate) + "送达");
					activity.weekTv.setText("(" + DateUtils.getWeekDay(activity.selectedDate) + ")");
					// navViews[0] is clicked only after buildNavigation has rebuilt the
					// navigation, so the first tab's click handler runs against the new order. If
					// there are no views, nothing is selected.
					activity.buildNavigation();
					String url = "http://shop.example:8889/shopService/order_dynamicDiscount.do?shopId=" + activity.localDataManager.getShopId() + "&orderType=fsso&tag=APP&date="
							+ activity.selectedDate;
					activity.webView.loadUrl(url);
					activity.updatePriceHtml();
					if (activity.navViews != null && activity.navViews.length > 0) {
						activity.navViews[0].performClick();
					}
					// This break ends the whole message, so the non-expired code below never runs
					// for an expired order.
					break;
				} else {
					for (int i = 0; i < activity.recomOrder.getOrder().size(); i++) {
						activity.goodsList.addAll(activity.recomOrder.getOrder().get(i).getGoods());
					}
					// discountTotal is reset, then each item adds saleVol times the parsed
					// prePrice, with each product rounded to two decimals before it is added; for
					// example, saleVol 2 with prePrice "1.50" adds 3.0. A prePrice that is not
					// numeric throws NumberFormatException out of handleMessage.
					activity.discountTotal = 0;
					for (int i = 0; i < activity.goodsList.size(); i++) {
						RecomOrderEntity.Order.Goods goods = activity.goodsList.get(i);
						activity.discountTotal += CommonUtils.roundToTwoDecimals(goods.getSaleVol() * Double.parseDouble(goods.getPrePrice()));
					}
					activity.orderConfirmLay.setClickable(true);
					activity.orderConfirmBtn.setText("订单确认");
					activity.orderConfirmLay.setBackgroundColor(Color.parseColor("#F39800"));
					activity.payTypeLayout.setVisibility(View.GONE);
					activity.orderHistoryLay.setVisibility(View.GONE);
					activity.mainLay.setVisibility(View.VISIBLE);
					activity.dateTv.setText(DateUtils.formatMonthDay(activity.selectedDate) + "送达");
					activity.weekTv.setText("(" + DateUtils.getWeekDay(activity.selectedDate) + ")");

					if ("1".equals(activity.recomOrder.getCanAdd())) {
						activity.addLay.setVisibility(View.GONE);
					} else {
						activity.addLay.setVisibility(View.GONE);
					}

					activity.buildNavigation();
					String url = "http://shop.example:8889/shopService/order_dynamicDiscount.do?shopId=" + activity.localDataManager.getShopId() + "&orderType=fsso&tag=APP&date="
							+ activity.selectedDate;
					activity.webView.loadUrl(url);
					activity.updatePriceHtml();
					if (activity.navViews != null && activity.navViews.length > 0) {
						activity.navViews[0].performClick();
					}

				}
			} else {
				// This is the read-only order view. Tapping the goods area opens the manifest
				// built by OrderGoodsListClickListener.
				activity.updateGoodsImages();
				activity.goodsInfoLay.setOnClickListener(new OrderGoodsListClickListener(this));

				activity.orderHistoryLay.setVisibility(View.VISIBLE);
				activity.orderHistoryLay.setClickable(true);
				activity.payTypeLayout.setVisibility(View.GONE);
				activity.mainLay.setVisibility(View.VISIBLE);
				activity.dateTv.setText(DateUtils.formatMonthDay(activity.selectedDate) + "送达");
				activity.weekTv.setText("(" + DateUtils.getWeekDay(activity.selectedDate) + ")");
				activity.orderNoTv.setText("订单编号: " + activity.recomOrder.getOrderInfo().get(0).getNumber());
				// The label is first set with no value; the loop then overwrites it with the text
				// of the SapStatus whose constant name equals the order status. If no name
				// matches, the label keeps no value.
				activity.stateTv.setText("订单状态: ");
				activity.timeTv.setText("送达日期: " + activity.recomOrder.getOrderInfo().get(0).getDryTime());
				for (SapStatus sapStatus : SapStatus.values()) {
					if (sapStatus.name().equals(activity.recomOrder.getOrderInfo().get(0).getOrderStatus())) {
						activity.stateTv.setText("订单状态: " + sapStatus.getStatus());
					}
				}
				if (!activity.recomOrder.getOrderInfo().get(0).getIsAdd()) {
					activity.replenishBtn.setVisibility(View.GONE);
				} else {
					activity.replenishBtn.setVisibility(View.VISIBLE);
				}
				if (!activity.recomOrder.getOrderInfo().get(0).getIsCancel()) {
					activity.orderCancelBtn.setVisibility(View.GONE);
				} else {
					activity.orderCancelBtn.setVisibility(View.GONE);
				}
				activity.receiveNameTv.setText("收货人: " + activity.recomOrder.getOrderInfo().get(0).getConsignee());
				activity.receivePhoneTv.setText("联系电话: " + activity.recomOrder.getOrderInfo().get(0).getPhone());
				activity.totalPriceTv.setText(activity.recomOrder.getOrderInfo().get(0).getTotalPrice());
				activity.totalDisPriceTv.setText(activity.recomOrder.getOrderInfo().get(0).getDisAmount() + "");

				// payWay picks the label. For the two codes whose label depends on isPay, "1"
				// picks the named payment channel and any other value picks a generic online
				// label.
				String payWay = activity.recomOrder.getOrderInfo().get(0).getPayWay();
				String isPay = activity.recomOrder.getOrderInfo().get(0).getIsPaid();
				if ("SMW0".equals(payWay)) {
					activity.payTypeTv.setText("货到付款(刷pos)");
				} else if ("SMW5".equals(payWay)) {
					if ("1".equals(isPay)) {
						activity.payTypeTv.setText("支付宝支付");
					} else {
						activity.payTypeTv.setText("在线支付");
					}
				} else if ("SMW6".equals(payWay)) {
					if ("1".equals(isPay)) {
						activity.payTypeTv.setText("微信支付");
					} else {
						activity.payTypeTv.setText("在线支付");
					}
				} else if ("SM14".equals(payWay)) {
					activity.payTypeTv.setText("信用支付");
				} else {
					activity.payTypeTv.setText("未知支付方式");
				}
				// The payment-state row is hidden for the SMW0 and SM14 codes. For every other
				// code it shows unpaid only when isPay is exactly "0", so null, "1" or any other
				// value reads as paid.
				if ("SMW0".equals(payWay) || "SM14".equals(payWay)) {
					activity.payStateLay.setVisibility(View.GONE);
				} else {
					activity.payStateLay.setVisibility(View.VISIBLE);
					activity.payStateTv.setText("0".equals(isPay) ? "未付款" : "已付款");
				}
			}

			break;
		case 65541:
			if (activity.observers != null && !activity.observers.isEmpty()) {
				activity.observers.clear();
			}
			if (activity.selectedDate != null && activity.infoText != null) {
			}
			activity.goodsList.clear();
			// The load failed: recomOrder is set to null and the main content is hidden before
			// showNetworkError, so any later code that reads recomOrder must handle null.
			activity.recomOrder = null;
			activity.orderLayout.setVisibility(View.GONE);
			activity.payTypeLayout.setVisibility(View.GONE);
			activity.mainLay.setVisibility(View.GONE);
			activity.showNetworkError();
			break;
		// These codes, like 65537 below, close the loading dialog if it is showing; 65538 and
		// 65539 also show a short toast.
		case 65538:
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			ToastUtils.show(activity.getApplicationContext(), "网络错误", Toast.LENGTH_SHORT);
			break;
		case 65539:
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			ToastUtils.show(activity.getApplicationContext(), "没有可添加的商品", Toast.LENGTH_SHORT);
			break;
		case 65537:
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			break;

		// 暂无推荐订单，显示倒计时
		case 65542:
			if (activity.observers != null && !activity.observers.isEmpty()) {
				activity.observers.clear();
			}
			// This uses the same stale-date guard as the recommendation branch; a reply for
			// another date is dropped after observers has already been cleared.
			RecomOrderEntity recomOrderRecomOrderEntity = (RecomOrderEntity) msg.obj;
			if (activity.selectedDate != null) {
				if (activity.selectedDate.equals(recomOrderRecomOrderEntity.getDate())) {
					activity.selectedDate = recomOrderRecomOrderEntity.getDate();
					activity.infoText = recomOrderRecomOrderEntity.getStartDay();
					activity.titleText = recomOrderRecomOrderEntity.getEndDay();
				} else {
					break;
				}
			} else {
				activity.selectedDate = recomOrderRecomOrderEntity.getDate();
				activity.deliveryDate = activity.selectedDate;
				activity.infoText = recomOrderRecomOrderEntity.getStartDay();
				activity.titleText = recomOrderRecomOrderEntity.getEndDay();
			}
			activity.recomOrder = (RecomOrderEntity) msg.obj;
			activity.goodsList.clear();
			// These views are looked up each time this message arrives. The countdown tick must
			// come after this branch, because it writes to countdownTv, which is assigned here.
			activity.noRecomTv = (TextView) activity.findView(R.id.no_recom_tv);
			activity.countdownTv = (TextView) activity.findView(R.id.time_countdown_tv);
			activity.tipTv = (TextView) activity.findView(R.id.tip_tv);
			activity.timeCountdownIv = (ImageView) activity.findView(R.id.time_countdown_iv);
			// A result of -1 means there is no countdown, and only the no-recommendation text is
			// shown. Otherwise the remaining time is shown and startCountdown receives it in whole
			// seconds; for example, 90500 ms becomes 90.
			long countdown = DateUtils.getRemainingMillis(activity.app.getUserEntity().getUserRegisterDay());
			if (countdown == -1) {
				activity.noRecomTv.setVisibility(View.VISIBLE);
				activity.countdownTv.setVisibility(View.GONE);
				activity.tipTv.setVisibility(View.GONE);
				activity.timeCountdownIv.setVisibility(View.GONE);
			} else {
				activity.noRecomTv.setVisibility(View.GONE);
				activity.countdownTv.setVisibility(View.VISIBLE);
				activity.tipTv.setVisibility(View.VISIBLE);
				activity.timeCountdownIv.setVisibility(View.VISIBLE);
				activity.countdownTv.setText("" + DateUtils.formatCountdown(countdown));
				activity.startCountdown(countdown / 1000);
			}

			activity.dateTv.setText(DateUtils.formatMonthDay(activity.selectedDate) + "送达");
			activity.weekTv.setText("(" + DateUtils.getWeekDay(activity.selectedDate) + ")");
			activity.mainLay.setVisibility(View.VISIBLE);
			activity.orderLayout.setVisibility(View.VISIBLE);
			activity.orderLayout.setClickable(true);
			activity.orderHistoryLay.setVisibility(View.GONE);
			activity.hideLoading();
			break;

		// 倒计时刷新，剩余秒数
		case 4103:
			// msg.obj must be an Integer number of remaining seconds, multiplied back to
			// milliseconds for formatCountdown; for example, 90 becomes 90000. A negative value
			// calls refresh instead of updating the text.
			int totalTime = (Integer) msg.obj;
			if (totalTime >= 0) {
				activity.countdownTv.setText(DateUtils.formatCountdown(totalTime * 1000) + "");
			} else {
				activity.refresh();
			}
			break;
		default:
			break;
		}
	}
}
