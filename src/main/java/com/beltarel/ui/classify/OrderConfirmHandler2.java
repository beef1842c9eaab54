/*
 * Turns messages into changes on RecomendOrderConfirmActivity, reading and writing that activity's
 * fields directly. Most codes close the loading dialog if it is up and show a toast, while
 * 0x010007 shows that dialog with a submitting text instead. 0x010003 routes the user after a
 * successful submit, and 0x010006 opens OrderRecomendConfirmDialog with the result carried in
 * msg.obj. 0x100002 picks coupons from the goods total, updating couponsDiscount, selectedCoupons
 * and the checked flags in couponsList before refreshPayAmount recomputes the amount. As a Handler
 * built with no Looper argument, it handles messages on the thread that created it.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.beltarel.entity.OrderRecomendResult;
import com.beltarel.entity.shop.SubmitOrderEntity;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.LogUtils;
import com.beltarel.widget.OrderRecomendConfirmDialog;
import com.beltarel.widget.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * Handles the messages and updates the UI accordingly
 * */

class OrderConfirmHandler2 extends Handler {

    /**
     * Screen whose loading dialog, coupon views and order fields every case below reads or
     * changes.
     */
    final RecomendOrderConfirmActivity activity;

    OrderConfirmHandler2(RecomendOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what picks the case; codes not listed below fall to default and cause no change.
        final int type = msg.what;
        // msg.obj is turned into text up front for the toast cases, and String.valueOf gives the
        // text null when obj is null. In 0x010003 the same text is used as the order number, while
        // 0x010006 casts msg.obj itself instead.
        String errorMsg = String.valueOf(msg.obj);
        switch (type) {

            // The codes 0x010001, 0x010002 and 0x010004 act the same: close the loading dialog if
            // it is up, then show the text from msg.obj as a short toast.
            case 0x010001:
                // The null check avoids calling through a dialog that does not exist, and
                // isShowing limits dismiss to a dialog that is currently up.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, errorMsg, Toast.LENGTH_SHORT);
                break;

            case 0x010002:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, errorMsg, Toast.LENGTH_SHORT);
                break;

            case 0x010004:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, errorMsg, Toast.LENGTH_SHORT);
                break;

            // Connection error
            case 0x010005:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // Unlike the cases above, msg.obj is ignored here and a fixed network error text
                // is shown.
                ToastUtils.show(activity, "网络连接错误", Toast.LENGTH_SHORT);
                break;

            // Successful submit. With extraFlag set, the user is sent on to MainTabActivity;
            // without it, this screen hands a result back to whatever started it.
            case 0x010003:
            {
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }

                if (activity.extraFlag) {
                    LogUtils.logDebugUtil("RecomendOrderMainActivity");
                    ToastUtils.show(activity, "提交成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent(activity, MainTabActivity.class);
                    // The from extra follows orderType: dfso gives remo, fsso gives recom, and any
                    // other type, null included, adds no from extra.
                    if ("dfso".equals(activity.orderType)) {
                        intent.putExtra("from", "remo");
                    } else if ("fsso".equals(activity.orderType)) {
                        intent.putExtra("from", "recom");
                    }
                    activity.startActivity(intent);
                    // finish only marks the screen to close, so the payType branch below still
                    // runs in this same call and can start more screens.
                    activity.finish();
                    LogUtils.logDebugUtil("MainTabActivity");

                    // payType 0 also opens the payment selection screen with the order number the
                    // server sent and the amount to pay (as refreshPayAmount shows it) as a string.
                    // Because it is started after the main tab, it ends up in front of it. payType 1
                    // launches the main tab again; other values add nothing.
                    if(activity.payType == 0){
                        Intent intent1 = new Intent(activity, PaySelActivity.class);
                        intent1.putExtra("orderNo", errorMsg);
                        intent1.putExtra("isRecom", true);
                        // The amount is discountAmount minus couponsDiscount, rounded to two
                        // decimals and sent as text; for example, 620 and 100 give 520 before
                        // rounding.
                        intent1.putExtra("orderPrice",new StringBuilder(String.valueOf(CommonUtils.roundToTwoDecimals(activity.discountAmount - activity.couponsDiscount))).toString());
                        LogUtils.logDebugUtil("PaySelActivity");
                        activity.startActivity(intent1);
                        activity.finish();
                    } else if (activity.payType == 1){
                        ToastUtils.show(activity, "提交成功", Toast.LENGTH_SHORT);
                        Intent intent1 = new Intent(activity, MainTabActivity.class);
                        if ("dfso".equals(activity.orderType)) {
                            intent1.putExtra("from", "remo");
                        } else if ("fsso".equals(activity.orderType)) {
                            intent1.putExtra("from", "recom");
                        }
                        activity.startActivity(intent1);
                        activity.finish();
                    }
                } else {
                    ToastUtils.show(activity, "提交成功", Toast.LENGTH_SHORT);
                    // Without extraFlag no new screen opens: result code 2 and the from extra,
                    // mapped the same way, go back to the starting activity, then this screen
                    // closes.
                    Intent data = new Intent();
                    if ("dfso".equals(activity.orderType)) {
                        data.putExtra("from", "remo");
                    } else if ("fsso".equals(activity.orderType)) {
                        data.putExtra("from", "recom");
                    }
                    activity.setResult(2, data);
                    activity.finish();
                }
            }
            break;

            // The server answered with adjustments. This case opens OrderRecomendConfirmDialog for
            // a result with request code 0, handing it the full goods list, the
            // OrderRecomendResult, discountAmount and the current coupon discount.
            case 0x010006:
            {
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // This code needs msg.obj to be an OrderRecomendResult; any other object throws
                // ClassCastException here.
                OrderRecomendResult result = (OrderRecomendResult) msg.obj;
                Intent intentmain = new Intent(activity, OrderRecomendConfirmDialog.class);
                intentmain.putExtra("allGoods", (Serializable) activity.goodsList);
                intentmain.putExtra("orderRecomendResult", result);
                intentmain.putExtra("disCountAmt", activity.discountAmount);
                // couponsDiscount is sent as a string, while discountAmount goes with whatever
                // type the field has, so the receiver must read the two keys differently.
                intentmain.putExtra("CouponsValue", new StringBuilder(String.valueOf(activity.couponsDiscount)).toString());
                activity.startActivityForResult(intentmain, 0);
                // The toast lists the kinds of change the server may have made: quantities (short
                // stock or invalid amounts), prices, and goods taken off sale.
                ToastUtils.show(activity, "数量调整（库存不足，非法数量），价格调整，商品下架", Toast.LENGTH_SHORT);

            }
            break;


            // Shows the loading dialog with the submitting text; loadingDialog must already exist
            // when this code arrives, as it is used without a null check.
            case 0x010007:
            {
                activity.loadingDialog.show();
                activity.loadingDialog.setMessage("订单提交中...");
            }
            break;

            // Same dismiss as the other error codes, but with a fixed text about an invalid rebate
            // rather than msg.obj.
            case 0x010009:
            {
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, "非法返利！", Toast.LENGTH_SHORT);
            }
            break;
            // Automatic coupon pick: the goods total sets how many coupons may be used (one per
            // full 500, at most four). That many are taken from the front of couponsList, or all
            // of them when the list is shorter.
            case 0x100002: {
                // Stays 0 for a total under 500, such as 480, which leads to the no-coupons label;
                // a total of 1200 gives 2 and 2500 gives 4.
                int couponsCount = 0;
                // Reset before summing so the discount equals only the coupons picked now and
                // never adds to an earlier pick.
                activity.couponsDiscount = 0;
                if (activity.goodsTotal >= 500 && activity.goodsTotal < 1000) {
                    couponsCount = 1;
                } else if (activity.goodsTotal >= 1000 && activity.goodsTotal < 1500) {
                    couponsCount = 2;
                } else if (activity.goodsTotal >= 1500 && activity.goodsTotal < 2000) {
                    couponsCount = 3;
                } else if (activity.goodsTotal >= 2000) {
                    couponsCount = 4;
                }
                // A fresh list replaces the earlier selection, so buildOrderJson later sees only
                // this pick.
                activity.selectedCoupons = new ArrayList<SubmitOrderEntity.CouponsItem>();
                switch (couponsCount) {
                    // No allowance: the label reads no coupons available and the coupon row stops
                    // taking clicks.
                    case 0:
                        activity.useCouponsValueText.setText("没有可用优惠券");
                        activity.useCouponsLayout.setClickable(false);
                        break;
                    case 1:
                        if (activity.couponsList.size() >= 1) {
                            // Each chosen coupon is copied into a new CouponsItem with its id,
                            // value and shop id for the order. The source entry in couponsList is
                            // marked checked and its value added to couponsDiscount.
                            SubmitOrderEntity.CouponsItem item = new SubmitOrderEntity.CouponsItem();
                            item.setCouponsId(activity.couponsList.get(0).getCouponsId());
                            item.setCouponsValue(activity.couponsList.get(0).getCouponsValue());
                            item.setShopCouponsId(activity.couponsList.get(0).getShopCouponsId());
                            activity.couponsList.get(0).setChecked(true);
                            activity.couponsDiscount = activity.couponsDiscount
                                    + activity.couponsList.get(0).getCouponsValue();
                            activity.selectedCoupons.add(item);
                            // The label shows the summed couponsDiscount in its used-amount text.
                            activity.useCouponsValueText.setText("已使用" + activity.couponsDiscount + "元");
                        } else {
                            activity.useCouponsValueText.setText("没有可用优惠券");
                            activity.useCouponsLayout.setClickable(false);
                        }
                        break;
                    // Allowance of two: take the first two coupons, or the single one if only one
                    // exists; a null or empty list gives the no-coupons label.
                    case 2:
                        if (activity.couponsList != null && activity.couponsList.size() >= 2) {
                            for (int i = 0; i < 2; i++) {
                                SubmitOrderEntity.CouponsItem item = new SubmitOrderEntity.CouponsItem();
                                item.setCouponsId(activity.couponsList.get(i).getCouponsId());
                                item.setCouponsValue(activity.couponsList.get(i).getCouponsValue());
                                item.setShopCouponsId(activity.couponsList.get(i).getShopCouponsId());
                                activity.couponsList.get(i).setChecked(true);
                                activity.couponsDiscount = activity.couponsDiscount
                                        + activity.couponsList.get(i).getCouponsValue();
                                activity.selectedCoupons.add(item);
                            }
                            activity.useCouponsValueText.setText("已使用" + activity.couponsDiscount + "元");
                        } else if (activity.couponsList != null && activity.couponsList.size() == 1) {
                            SubmitOrderEntity.CouponsItem item = new SubmitOrderEntity.CouponsItem();
                            item.setCouponsId(activity.couponsList.get(0).getCouponsId());
                            item.setCouponsValue(activity.couponsList.get(0).getCouponsValue());
                            item.setShopCouponsId(activity.couponsList.get(0).getShopCouponsId());
                            activity.couponsList.get(0).setChecked(true);
                            activity.couponsDiscount = activity.couponsDiscount
                                    + activity.couponsList.get(0).getCouponsValue();
                            activity.selectedCoupons.add(item);
                            activity.useCouponsValueText.setText("已使用" + activity.couponsDiscount + "元");
                        } else {
                            activity.useCouponsValueText.setText("没有可用优惠券");
                            activity.useCouponsLayout.setClickable(false);
                        }
                        break;
                    // Allowance of three: the first three coupons, else every coupon when there
                    // are two, else the single one. For instance, a list of two coupons worth 10
                    // and 30 sets couponsDiscount to 40.
                    case 3:
                        if (activity.couponsList != null && activity.couponsList.size() >= 3) {
                            for (int i = 0; i < 3; i++) {
                                SubmitOrderEntity.CouponsItem item = new SubmitOrderEntity.CouponsItem();
                                item.setCouponsId(activity.couponsList.get(i).getCouponsId());
                                item.setCouponsValue(activity.couponsList.get(i).getCouponsValue());
                                item.setShopCouponsId(activity.couponsList.get(i).getShopCouponsId());
                                activity.couponsList.get(i).setChecked(true);
                                activity.couponsDiscount = activity.couponsDiscount
                                        + activity.couponsList.get(i).getCouponsValue();
                                activity.selectedCoupons.add(item);
                            }
                            activity.useCouponsValueText.setText("已使用" + activity.couponsDiscount + "元");
                        } else if (activity.couponsList.size() < 3 && activity.couponsList.size() > 1) {
                            for (int i = 0; i < activity.couponsList.size(); i++) {
                                SubmitOrderEntity.CouponsItem item = new SubmitOrderEntity.CouponsItem();
                                item.setCouponsId(activity.couponsList.get(i).getCouponsId());
                                item.setCouponsValue(activity.couponsList.get(i).getCouponsValue());
                                item.setShopCouponsId(activity.couponsList.get(i).getShopCouponsId());
                                activity.couponsList.get(i).setChecked(true);
                                activity.couponsDiscount = activity.couponsDiscount
                                        + activity.couponsList.get(i).getCouponsValue();
                                activity.selectedCoupons.add(item);
                            }
                            activity.useCouponsValueText.setText("已使用" + activity.couponsDiscount + "元");
                        } else if (activity.couponsList != null && activity.couponsList.size() == 1) {
                            SubmitOrderEntity.CouponsItem item = new SubmitOrderEntity.CouponsItem();
                            item.setCouponsId(activity.couponsList.get(0).getCouponsId());
                            item.setCouponsValue(activity.couponsList.get(0).getCouponsValue());
                            item.setShopCouponsId(activity.couponsList.get(0).getShopCouponsId());
                            activity.couponsList.get(0).setChecked(true);
                            activity.couponsDiscount = activity.couponsDiscount
                                    + activity.couponsList.get(0).getCouponsValue();
                            activity.selectedCoupons.add(item);
                            activity.useCouponsValueText.setText("已使用" + activity.couponsDiscount + "元");
                        } else {
                            activity.useCouponsValueText.setText("没有可用优惠券");
                            activity.useCouponsLayout.setClickable(false);
                        }
                        break;
                    // Allowance of four follows the same pattern: the first four, else all two or
                    // three, else the single one, else the no-coupons label.
                    case 4:
                        if (activity.couponsList != null && activity.couponsList.size() >= 4) {

                            for (int i = 0; i < 4; i++) {
                                SubmitOrderEntity.CouponsItem item = new SubmitOrderEntity.CouponsItem();
                                item.setCouponsId(activity.couponsList.get(i).getCouponsId());
                                item.setCouponsValue(activity.couponsList.get(i).getCouponsValue());
                                item.setShopCouponsId(activity.couponsList.get(i).getShopCouponsId());
                                activity.couponsList.get(i).setChecked(true);
                                activity.couponsDiscount = activity.couponsDiscount
                                        + activity.couponsList.get(i).getCouponsValue();
                                activity.selectedCoupons.add(item);
                            }
                            activity.useCouponsValueText.setText("已使用" + activity.couponsDiscount + "元");
                        } else if (activity.couponsList.size() < 4 && activity.couponsList.size() > 1) {
                            for (int i = 0; i < activity.couponsList.size(); i++) {
                                SubmitOrderEntity.CouponsItem item = new SubmitOrderEntity.CouponsItem();
                                item.setCouponsId(activity.couponsList.get(i).getCouponsId());
                                item.setCouponsValue(activity.couponsList.get(i).getCouponsValue());
                                item.setShopCouponsId(activity.couponsList.get(i).getShopCouponsId());
                                activity.couponsList.get(i).setChecked(true);
                                activity.couponsDiscount = activity.couponsDiscount
                                        + activity.couponsList.get(i).getCouponsValue();
                                activity.selectedCoupons.add(item);
                            }
                            activity.useCouponsValueText.setText("已使用" + activity.couponsDiscount + "元");
                        } else if (activity.couponsList != null && activity.couponsList.size() == 1) {
                            SubmitOrderEntity.CouponsItem item = new SubmitOrderEntity.CouponsItem();
                            item.setCouponsId(activity.couponsList.get(0).getCouponsId());
                            item.setCouponsValue(activity.couponsList.get(0).getCouponsValue());
                            item.setShopCouponsId(activity.couponsList.get(0).getShopCouponsId());
                            activity.couponsList.get(0).setChecked(true);
                            activity.couponsDiscount = activity.couponsDiscount
                                    + activity.couponsList.get(0).getCouponsValue();
                            activity.selectedCoupons.add(item);
                            activity.useCouponsValueText.setText("已使用" + activity.couponsDiscount + "元");
                        } else {
                            activity.useCouponsValueText.setText("没有可用优惠券");
                            activity.useCouponsLayout.setClickable(false);
                        }
                        break;
                }
                // 调整支付金额
                activity.refreshPayAmount();
            }
            break;
            // Marks coupons as unavailable without touching couponsDiscount, selectedCoupons or
            // the pay amount.
            case 0x100003:
                activity.useCouponsValueText.setText("没有可用优惠券");
                activity.useCouponsLayout.setClickable(false);
                break;
            default:
                break;
        }
    }
}
