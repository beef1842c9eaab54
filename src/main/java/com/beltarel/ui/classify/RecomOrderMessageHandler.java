/*
 * Receives request results as Messages and applies them to RecomendOrderMainActivity, reading and
 * writing its fields directly. The what code picks the branch: some codes only close the loading
 * dialog and toast, one turns a JSON array into per-item toasts or a jump to the confirm screen,
 * one filters addable goods and opens the add-goods screen, two load a recommended order and
 * refresh dates, arrows and layouts, one drops the order after a failure, and one drives the
 * countdown. msg.obj has a different type per code, so senders must match the cast each case
 * performs.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles the results of the recommended-order requests and updates
 * RecomendOrderMainActivity accordingly.
 */
class RecomOrderMessageHandler extends Handler {

    final RecomendOrderMainActivity activity;

    /**
     * The no-argument super constructor binds the handler to the creating thread's looper, so it
     * must be built on a thread that has one.
     */
    RecomOrderMessageHandler(RecomendOrderMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        // String.valueOf turns a null obj into "null"; only case 1048580 reads this string, the
        // other cases cast msg.obj themselves.
        String result = String.valueOf(msg.obj);
        switch (what) {
            case 1048580: {
                // The dialog is closed before parsing, so it closes whatever the response holds
                // and even if parsing fails.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Every element needs goodsName and qty; a missing key throws JSONException,
                    // which ends the loop and is only printed, so toasts already shown stay and
                    // later elements get none.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String goodsName = jsonArray.getJSONObject(i).getString("goodsName");
                            String qty = jsonArray.getJSONObject(i).getString("qty");
                            ToastUtils.show(activity.getApplicationContext(),
                                    goodsName + "还可购买" + qty + "件", Toast.LENGTH_SHORT);
                        }
                    } else {
                        // An empty array means the order can go on: checked goods, totals,
                        // discount flag, dates and forecast id travel to
                        // RecomendOrderConfirmActivity, with orderType fixed to "fsso" and flag
                        // true.
                        Intent intent = new Intent();
                        intent.putExtra("allGoods", (Serializable) activity.checkedGoods);
                        intent.putExtra("disCountAmt", activity.extraFee);
                        intent.putExtra("amtSel", activity.totalPrice);
                        intent.putExtra("hasDiscount", activity.hasDiscount);
                        // Concatenating with "" turns a null pendingUrl into the string "null"
                        // rather than a null extra.
                        intent.putExtra("orderFrom", activity.pendingUrl + "");
                        intent.putExtra("orderType", "fsso");
                        intent.putExtra("date", activity.endDate);
                        intent.putExtra("forecastId", activity.recomOrder.getForecastId());
                        intent.putExtra("flag", true);
                        Log.d("2222", "disCountAmt = " + activity.extraFee
                                + "\r\n" + "isDiscount = " + activity.hasDiscount
                                + "\r\n" + "orderFrom = " + activity.pendingUrl
                                + "\r\n" + "forecastId = " + activity.recomOrder.getForecastId());
                        intent.setClass(activity, RecomendOrderConfirmActivity.class);
                        activity.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 65537: {
                // Here msg.obj is the order list; a null list leaves activity.orders empty, which
                // leads to the no-goods toast below.
                List<RecomOrderEntity.Order> orders = (List<RecomOrderEntity.Order>) msg.obj;
                activity.orders.clear();
                if (orders != null) {
                    // Keep only the goods that are not already in the order
                    for (int i = 0; i < orders.size(); i++) {
                        RecomOrderEntity.Order order = new RecomOrderEntity.Order();
                        List<RecomOrderEntity.Order.Goods> goodsList = new ArrayList<>();
                        for (int j = 0; j < orders.get(i).getGoods().size(); j++) {
                            // An item is kept when goodsIdsToAdd is null, empty or lacks its id;
                            // with ids {7}, a group holding goods 5 and 7 keeps only 5.
                            if (activity.goodsIdsToAdd == null || activity.goodsIdsToAdd.isEmpty()
                                    || !activity.goodsIdsToAdd.contains(
                                    orders.get(i).getGoods().get(j).getId())) {
                                goodsList.add(orders.get(i).getGoods().get(j));
                            }
                        }
                        // New Order objects carry only type, typeId and the kept goods, so groups
                        // whose goods were all filtered out are dropped and the Order objects in
                        // the message are not modified here.
                        if (goodsList.size() > 0) {
                            order.setType(orders.get(i).getType());
                            order.setTypeId(orders.get(i).getTypeId());
                            order.setGoods(goodsList);
                            activity.orders.add(order);
                        }
                    }
                }
                if (activity.orders != null) {
                    if (activity.orders.isEmpty()) {
                        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                        ToastUtils.show(activity.getApplicationContext(),
                                "没有可添加的商品", Toast.LENGTH_SHORT);
                    } else {
                        // Every kept item is reset to unchecked and marked as an addition before
                        // being sent; these are the same Goods objects as in the message list, so
                        // that list sees the change too.
                        for (int i = 0; i < activity.orders.size(); i++) {
                            for (int j = 0; j < activity.orders.get(i).getGoods().size(); j++) {
                                activity.orders.get(i).getGoods().get(j).setChecked(false);
                                activity.orders.get(i).getGoods().get(j).setAdd(true);
                            }
                        }
                        Intent intent = new Intent(activity, RecomendAddGoodsMainActivity.class);
                        intent.putExtra("date", activity.endDate);
                        // totalPrice and deliveryFee are rounded to two decimals with CommonUtils
                        // before sending; skuCount and disWay go as they are.
                        intent.putExtra("amtSel", CommonUtils.roundToTwoDecimals(activity.totalPrice));
                        intent.putExtra("amtForecast", CommonUtils.roundToTwoDecimals(activity.deliveryFee));
                        intent.putExtra("skuCount", activity.checkedCount);
                        intent.putExtra("orders", (Serializable) activity.orders);
                        intent.putExtra("disWay", activity.recomOrder.getDisWay());
                        // discount and skuLimit are strings that must parse as a double and an
                        // int, or the parse throws out of handleMessage before the activity
                        // starts.
                        intent.putExtra("discount",
                                Double.parseDouble(activity.recomOrder.getDiscount()));
                        intent.putExtra("skuLimit",
                                Integer.parseInt(activity.recomOrder.getSkuLimit()));
                        // Request code 0 returns the add-goods screen's result to this activity's
                        // onActivityResult.
                        activity.startActivityForResult(intent, 0);
                    }
                } else {
                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                    ToastUtils.show(activity.getApplicationContext(),
                            "没有可添加的商品", Toast.LENGTH_SHORT);
                }
                break;
            }
            // 65538 and 65539 only close the loading dialog and toast, the first with a network
            // error text and the second with the no-goods text.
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
                ToastUtils.show(activity.getApplicationContext(),
                        "没有可添加的商品", Toast.LENGTH_SHORT);
                break;
            case 65542: {
                // msg.obj is a RecomOrderEntity; unlike 65540 this case stores no imgUrl and ends
                // by showing the no-recommendation layout.
                RecomOrderEntity temp = (RecomOrderEntity) msg.obj;
                // dataObservers is emptied before the date check, so it is cleared even when the
                // response is then ignored.
                if (activity.dataObservers != null && !activity.dataObservers.isEmpty()) {
                    activity.dataObservers.clear();
                }
                // With a date already selected, only a response for that same date is applied and
                // a mismatch breaks out with nothing else changed; beginDate is set only when
                // selectedDate was still null.
                if (activity.selectedDate != null) {
                    if (activity.selectedDate.equals(temp.getDate())) {
                        activity.selectedDate = temp.getDate();
                        activity.endDate = temp.getDeliveryDate();
                        activity.minDate = temp.getStartDay();
                        activity.maxDate = temp.getEndDay();
                    } else {
                        break;
                    }
                } else {
                    activity.selectedDate = temp.getDate();
                    activity.endDate = temp.getDeliveryDate();
                    activity.beginDate = activity.selectedDate;
                    activity.minDate = temp.getStartDay();
                    activity.maxDate = temp.getEndDay();
                }
                // recomOrder is replaced and allGoods emptied; this case does not refill allGoods.
                activity.recomOrder = (RecomOrderEntity) msg.obj;
                activity.allGoods.clear();
                activity.arrowLeft.setVisibility(View.VISIBLE);
                activity.arrowRight.setVisibility(View.VISIBLE);
                if (activity.selectedDate != null
                        && activity.minDate != null
                        && activity.maxDate != null) {
                    // Arrow state follows compareDates: both enabled for 1 against minDate and -1
                    // against maxDate, only the right one for 0 against minDate, only the left one
                    // for 0 against maxDate, neither otherwise; with any of the three dates null
                    // the enabled state stays as it was.
                    if (DateUtils.compareDates(activity.selectedDate, activity.minDate) == 1
                            && DateUtils.compareDates(activity.selectedDate, activity.maxDate) == -1) {
                        activity.arrowLeft.setEnabled(true);
                        activity.arrowRight.setEnabled(true);
                    } else if (DateUtils.compareDates(activity.selectedDate, activity.minDate) == 0) {
                        activity.arrowLeft.setEnabled(false);
                        activity.arrowRight.setEnabled(true);
                    } else if (DateUtils.compareDates(activity.selectedDate, activity.maxDate) == 0) {
                        activity.arrowLeft.setEnabled(true);
                        activity.arrowRight.setEnabled(false);
                    } else {
                        activity.arrowLeft.setEnabled(false);
                        activity.arrowRight.setEnabled(false);
                    }
                }
                // These views are fetched into activity fields here because they are used right
                // below and case 4103 later writes timeCountdownTv.
                activity.noRecomTv = (TextView) activity.findView(R.id.no_recom_tv);
                activity.timeCountdownTv = (TextView) activity.findView(R.id.time_countdown_tv);
                activity.tipTv = (TextView) activity.findView(R.id.tip_tv);
                activity.timeCountdownIv = (ImageView) activity.findView(R.id.time_countdown_iv);
                // A result of -1 shows the no-recommendation text and hides the three countdown
                // views; any other value shows the countdown instead.
                long millisUntilFinished = DateUtils.getRemainingMillis(
                        activity.app.getUserEntity().getUserRegisterDay());
                if (millisUntilFinished == -1L) {
                    activity.noRecomTv.setVisibility(View.VISIBLE);
                    activity.timeCountdownTv.setVisibility(View.GONE);
                    activity.tipTv.setVisibility(View.GONE);
                    activity.timeCountdownIv.setVisibility(View.GONE);
                } else {
                    activity.noRecomTv.setVisibility(View.GONE);
                    activity.timeCountdownTv.setVisibility(View.VISIBLE);
                    activity.tipTv.setVisibility(View.VISIBLE);
                    activity.timeCountdownIv.setVisibility(View.VISIBLE);
                    activity.timeCountdownTv.setText(
                            "" + DateUtils.formatCountdown(millisUntilFinished));
                    // startCountdown takes whole seconds, so the millis are divided by 1000 with
                    // the fraction dropped; 125400 ms starts it at 125.
                    activity.startCountdown(millisUntilFinished / 1000L);
                }
                activity.newDateTv.setText(
                        DateUtils.formatMonthDay(activity.selectedDate));
                activity.nowDateTv.setText(
                        DateUtils.formatMonthDay(activity.selectedDate));
                // The delivery label is endDate's month-day with the arrival suffix, while the two
                // date labels and the weekday use selectedDate.
                activity.dateTv.setText(
                        new StringBuilder(String.valueOf(
                                DateUtils.formatMonthDay(activity.endDate))).append("送达").toString());
                activity.weekTv.setText("("
                        + DateUtils.getWeekDay(activity.selectedDate) + ")");
                // mainLay and the clickable noRecomLay are both shown and the history layout
                // hidden before loading ends.
                activity.mainLay.setVisibility(View.VISIBLE);
                activity.noRecomLay.setVisibility(View.VISIBLE);
                activity.noRecomLay.setClickable(true);
                activity.orderRecommendHistoryLay.setVisibility(View.GONE);
                activity.hideLoading();
                break;
            }
            case 65540: {
                // The dialog is closed and imgUrl stored in settings and on the activity before
                // the date check, so these stay even when the response is ignored below.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                RecomOrderEntity me = (RecomOrderEntity) msg.obj;
                activity.settings.put("imgUrl", me.getImgUrl());
                activity.imgUrl = me.getImgUrl();
                if (activity.dataObservers != null && !activity.dataObservers.isEmpty()) {
                    activity.dataObservers.clear();
                }
                if (activity.selectedDate != null) {
                    if (activity.selectedDate.equals(me.getDate())) {
                        activity.selectedDate = me.getDate();
                        activity.endDate = me.getDeliveryDate();
                        activity.minDate = me.getStartDay();
                        activity.maxDate = me.getEndDay();
                    } else {
                        break;
                    }
                } else {
                    activity.selectedDate = me.getDate();
                    activity.endDate = me.getDeliveryDate();
                    activity.beginDate = activity.selectedDate;
                    activity.minDate = me.getStartDay();
                    activity.maxDate = me.getEndDay();
                }
                // editing is reset and recomOrder replaced only after the date check passes.
                activity.editing = false;
                activity.recomOrder = (RecomOrderEntity) msg.obj;
                activity.allGoods.clear();
                if (activity.selectedDate != null
                        && activity.minDate != null
                        && activity.maxDate != null) {
                    // Same arrow rules as in case 65542.
                    if (DateUtils.compareDates(activity.selectedDate, activity.minDate) == 1
                            && DateUtils.compareDates(activity.selectedDate, activity.maxDate) == -1) {
                        activity.arrowLeft.setEnabled(true);
                        activity.arrowRight.setEnabled(true);
                    } else if (DateUtils.compareDates(activity.selectedDate, activity.minDate) == 0) {
                        activity.arrowLeft.setEnabled(false);
                        activity.arrowRight.setEnabled(true);
                    } else if (DateUtils.compareDates(activity.selectedDate, activity.maxDate) == 0) {
                        activity.arrowLeft.setEnabled(true);
                        activity.arrowRight.setEnabled(false);
                    } else {
                        activity.arrowLeft.setEnabled(false);
                        activity.arrowRight.setEnabled(false);
                    }
                }
                // Unlike 65542, the no-recommendation and add layouts are hidden here.
                activity.noRecomLay.setVisibility(View.GONE);
                activity.addLay.setVisibility(View.GONE);
                activity.arrowLeft.setVisibility(View.VISIBLE);
                activity.arrowRight.setVisibility(View.VISIBLE);

                activity.hideLoading();
                // State 1 takes the editable path, which loads goods into allGoods and builds nav
                // tabs; any other state shows the placed order's details from the first orderInfo
                // entry.
                if (activity.recomOrder.getState() == 1) {
                    System.out.println("****************未确认****************");
                    // isExpired on beginDate and endDate decides between a grey, unclickable
                    // confirm button and the normal one; both paths fill allGoods from every order
                    // group before buildNavTabs runs.
                    if (DateUtils.isExpired(
                            activity.beginDate, activity.endDate)) {
                        for (int j = 0; j < activity.recomOrder.getOrder().size(); j++) {
                            activity.allGoods.addAll(
                                    activity.recomOrder.getOrder().get(j).getGoods());
                        }
                        activity.orderConfirmLay.setClickable(false);
                        activity.orderConfirmTv.setText("订单过期");
                        activity.orderConfirmLay.setBackgroundColor(
                                Color.parseColor("#999999"));
                        activity.orderInvalidLay.setVisibility(View.GONE);
                        activity.orderRecommendHistoryLay.setVisibility(View.GONE);
                        activity.mainLay.setVisibility(View.VISIBLE);
                        activity.newDateTv.setText(
                                DateUtils.formatMonthDay(activity.selectedDate));
                        activity.nowDateTv.setText(
                                DateUtils.formatMonthDay(activity.selectedDate));
                        activity.dateTv.setText(
                                new StringBuilder(String.valueOf(
                                        DateUtils.formatMonthDay(activity.endDate))).append("送达").toString());
                        activity.weekTv.setText(
                                "(" + DateUtils.getWeekDay(activity.selectedDate) + ")");
                        // Nav tabs are built first, then the price page is loaded for the shop and
                        // selected date, the price display updated, and the first nav item clicked
                        // only when navItemViews exists and is non-empty.
                        activity.buildNavTabs();
                        String dynamicPriceUrl = "http://www.mall.example:8889/mallService/order_dynamicDiscount.do?shopId="
                                + activity.localDataManager.getShopId()
                                + "&orderType=fsso" + "&tag=APP" + "&date="
                                + activity.selectedDate;
                        activity.priceWebView.loadUrl(dynamicPriceUrl);
                        activity.updatePriceDisplay();
                        if (activity.navItemViews != null
                                && activity.navItemViews.length > 0) {
                            activity.navItemViews[0].performClick();
                        }
                    } else {
                        for (int j = 0; j < activity.recomOrder.getOrder().size(); j++) {
                            activity.allGoods.addAll(
                                    activity.recomOrder.getOrder().get(j).getGoods());
                        }
                        // deliveryFee is reset, then each item adds saleVol times its parsed
                        // prePrice, rounded to two decimals per item before summing; saleVol 3 at
                        // "2.50" adds 7.5. prePrice must parse as a double.
                        activity.deliveryFee = 0.0;
                        for (int j = 0; j < activity.allGoods.size(); j++) {
                            RecomOrderEntity.Order.Goods orderGoods = activity.allGoods.get(j);
                            activity.deliveryFee += CommonUtils
                                    .roundToTwoDecimals(orderGoods.getSaleVol()
                                            * Double.parseDouble(
                                            orderGoods.getPrePrice()));
                        }
                        // Unlike the expired path, the confirm button stays clickable and keeps
                        // its active colour.
                        activity.orderConfirmLay.setClickable(true);
                        activity.orderConfirmTv.setText("订单确认");
                        activity.orderConfirmLay.setBackgroundColor(
                                Color.parseColor("#F39800"));
                        activity.orderInvalidLay.setVisibility(View.GONE);
                        activity.orderRecommendHistoryLay.setVisibility(View.GONE);
                        activity.mainLay.setVisibility(View.VISIBLE);
                        activity.newDateTv.setText(
                                DateUtils.formatMonthDay(activity.selectedDate));
                        activity.nowDateTv.setText(
                                DateUtils.formatMonthDay(activity.selectedDate));
                        activity.dateTv.setText(
                                new StringBuilder(String.valueOf(
                                        DateUtils.formatMonthDay(activity.endDate))).append("送达").toString());
                        activity.weekTv.setText(
                                "(" + DateUtils.getWeekDay(activity.selectedDate) + ")");
                        if ("1".equals(activity.recomOrder.getCanAdd())) {
                            activity.addLay.setVisibility(View.GONE);
                        } else {
                            activity.addLay.setVisibility(View.GONE);
                        }
                        // Same sequence as the expired path: tabs, price page, price display, then
                        // the first nav item.
                        activity.buildNavTabs();
                        String dynamicPriceUrl = "http://www.mall.example:8889/mallService/order_dynamicDiscount.do?shopId="
                                + activity.localDataManager.getShopId()
                                + "&orderType=fsso" + "&tag=APP" + "&date="
                                + activity.selectedDate;
                        activity.priceWebView.loadUrl(dynamicPriceUrl);
                        activity.updatePriceDisplay();
                        if (activity.navItemViews != null
                                && activity.navItemViews.length > 0) {
                            activity.navItemViews[0].performClick();
                        }
                    }
                } else {
                    System.out.println("****************已确认****************");
                    // Each such response attaches a new OrderGoodsClickListener to goodsInfoLay,
                    // and it reads the activity's recomOrder when clicked.
                    activity.updateGoodsImages();
                    activity.goodsInfoLay.setOnClickListener(
                            new OrderGoodsClickListener(this));
                    activity.orderRecommendHistoryLay.setVisibility(View.VISIBLE);
                    activity.orderRecommendHistoryLay.setClickable(true);
                    activity.orderInvalidLay.setVisibility(View.GONE);
                    activity.mainLay.setVisibility(View.VISIBLE);
                    activity.newDateTv.setText(
                            DateUtils.formatMonthDay(activity.selectedDate));
                    activity.nowDateTv.setText(
                            DateUtils.formatMonthDay(activity.selectedDate));
                    activity.dateTv.setText(
                            new StringBuilder(String.valueOf(
                                    DateUtils.formatMonthDay(activity.endDate))).append("送达").toString());
                    activity.weekTv.setText(
                            "(" + DateUtils.getWeekDay(activity.selectedDate) + ")");
                    // Every field below reads getOrderInfo().get(0), so this path needs at least
                    // one orderInfo entry.
                    activity.orderNoTv.setText(
                            "订单编号: "
                                    + activity.recomOrder.getOrderInfo().get(0).getNumber());
                    // The state label is preset without a value and completed only when a
                    // SapStatus constant's name equals the order status string; with no match it
                    // stays bare.
                    activity.stateTv.setText("订单状态: ");
                    activity.timeTv.setText(
                            "送达日期: "
                                    + activity.recomOrder.getOrderInfo().get(0).getDryTime());
                    SapStatus[] sapStatuses = SapStatus.values();
                    for (SapStatus sapStatus : sapStatuses) {
                        if (sapStatus.name().equals(
                                activity.recomOrder.getOrderInfo()
                                        .get(0).getOrderStatus())) {
                            activity.stateTv.setText(
                                    "订单状态: " + sapStatus.getStatus());
                        }
                    }
                    // replenishBtn is shown only when isAdd is true.
                    if (!activity.recomOrder.getOrderInfo()
                            .get(0).getIsAdd()) {
                        activity.replenishBtn.setVisibility(View.GONE);
                    } else {
                        activity.replenishBtn.setVisibility(View.VISIBLE);
                    }
                    if (!activity.recomOrder.getOrderInfo()
                            .get(0).getIsCancel()) {
                        activity.orderCancelBtn.setVisibility(View.GONE);
                    } else {
                        activity.orderCancelBtn.setVisibility(View.GONE);
                    }
                    activity.receiveNameTv.setText(
                            "收货人: "
                                    + activity.recomOrder.getOrderInfo().get(0)
                                    .getConsignee());
                    activity.receivePhoneTv.setText(
                            "联系电话: "
                                    + activity.recomOrder.getOrderInfo().get(0)
                                    .getPhone());
                    // The total is shown as given, while the discount amount is turned into text
                    // by concatenation with "".
                    activity.totalPriceTv.setText(
                            activity.recomOrder.getOrderInfo()
                                    .get(0).getTotalPrice());
                    activity.totalDisPriceTv.setText(
                            ""
                                    + activity.recomOrder.getOrderInfo()
                                    .get(0).getDisAmount());
                    String payWay = activity.recomOrder.getOrderInfo()
                            .get(0).getPayWay();
                    String isPaid = activity.recomOrder.getOrderInfo()
                            .get(0).getIsPaid();
                    // payWay codes choose the pay type label; SMW5 and SMW6 show their specific
                    // label only when isPaid is "1", otherwise the generic online label, and an
                    // unlisted code gets the unknown label.
                    if ("SMW0".equals(payWay)) {
                        activity.payTypeTv.setText("货到付款(刷pos)");
                    } else if ("SMW5".equals(payWay)) {
                        if ("1".equals(isPaid)) {
                            activity.payTypeTv.setText("支付宝支付");
                        } else {
                            activity.payTypeTv.setText("在线支付");
                        }
                    } else if ("SMW6".equals(payWay)) {
                        if ("1".equals(isPaid)) {
                            activity.payTypeTv.setText("微信支付");
                        } else {
                            activity.payTypeTv.setText("在线支付");
                        }
                    } else if ("SM14".equals(payWay)) {
                        activity.payTypeTv.setText("信用支付");
                    } else {
                        activity.payTypeTv.setText("未知支付方式");
                    }
                    // Pay state is hidden for SMW0 and SM14; otherwise only "0" reads as unpaid,
                    // so any other isPaid value, null included, shows as paid.
                    if ("SMW0".equals(payWay) || "SM14".equals(payWay)) {
                        activity.payStateLay.setVisibility(View.GONE);
                    } else {
                        activity.payStateLay.setVisibility(View.VISIBLE);
                        activity.payStateTv.setText(
                                "0".equals(isPaid) ? "未付款" : "已付款");
                    }
                }
                break;
            }
            case 65541: {
                // This case recomputes the arrows from the dates still held, then drops the order,
                // hides the order layouts and shows the network error view.
                if (activity.dataObservers != null && !activity.dataObservers.isEmpty()) {
                    activity.dataObservers.clear();
                }
                if (activity.selectedDate != null
                        && activity.minDate != null
                        && activity.maxDate != null) {
                    if (DateUtils.compareDates(activity.selectedDate, activity.minDate) == 1
                            && DateUtils.compareDates(activity.selectedDate, activity.maxDate) == -1) {
                        activity.arrowLeft.setEnabled(true);
                        activity.arrowRight.setEnabled(true);
                    } else if (DateUtils.compareDates(activity.selectedDate, activity.minDate) == 0) {
                        activity.arrowLeft.setEnabled(false);
                        activity.arrowRight.setEnabled(true);
                    } else if (DateUtils.compareDates(activity.selectedDate, activity.maxDate) == 0) {
                        activity.arrowLeft.setEnabled(true);
                        activity.arrowRight.setEnabled(false);
                    } else {
                        activity.arrowLeft.setEnabled(false);
                        activity.arrowRight.setEnabled(false);
                    }
                }
                activity.allGoods.clear();
                // recomOrder stays null until a later 65540 or 65542 response stores a new one.
                activity.recomOrder = null;
                activity.noRecomLay.setVisibility(View.GONE);
                activity.orderInvalidLay.setVisibility(View.GONE);
                activity.mainLay.setVisibility(View.GONE);
                activity.showNetworkError();
                break;
            }
            case 4103: {
                // msg.obj is the remaining seconds as an Integer; a non-negative value is passed
                // to formatCountdown in milliseconds, so 90 becomes 90000, and a negative one
                // calls reloadAfterDateChange instead.
                int countdownSeconds = (Integer) msg.obj;
                if (countdownSeconds >= 0) {
                    activity.timeCountdownTv.setText(
                            "" + DateUtils.formatCountdown(countdownSeconds * 1000));
                } else {
                    activity.reloadAfterDateChange();
                }
                break;
            }
            case 1048583:
                // 1048583 shows the loading dialog with the submitting message, while 1048579
                // below only closes it.
                activity.loadingDialog.show();
                activity.loadingDialog.setMessage("订单提交中...");
                break;
            case 1048579:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                break;
            // Codes not listed above are ignored.
            default:
                break;
        }
    }
}
