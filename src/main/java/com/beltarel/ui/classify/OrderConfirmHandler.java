/*
 * Main-thread message handler for OrderConfirmActivity that reacts to background results by code.
 * Network and failure codes close the loading dialog and show a toast, 4113 and 4114 apply or drop
 * fetched discounts, 4097 checks cart quantities against fetched stock and limits before
 * submitting, 4117 submits after a response check, and 4099 routes a successful order by payType.
 * From here an order is always sent through SubmitOrderTask with buildOrderJson("SMW5") for
 * payType 0 or "SMW0" for payType 1; other pay types send nothing.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.beltarel.db.ShopDao;
import com.beltarel.entity.WebResult;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.widget.ToastUtils;

import java.io.Serializable;

class OrderConfirmHandler extends Handler {
    final OrderConfirmActivity activity;

    OrderConfirmHandler(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        String s;
        switch (message.what) {
            case 4101:
                // Each error case checks loadingDialog for null and for showing before dismissing,
                // so it also works when no dialog was opened.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "网络连接错误", Toast.LENGTH_SHORT);
                break;

            case 4100:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "抱歉,订单提交失败", Toast.LENGTH_SHORT);
                break;

            case 4099:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                // message.obj here is a WebResult whose msg becomes the order number. payType 0
                // hands the order to PaySelActivity with the cart and the total rounded to two
                // decimals as a string; payType 1 treats the order as complete, removes its items
                // from the local cart store and returns to the main tab. Any other payType only
                // closes the loading dialog.
                if (activity.payType == 0) {
                    Intent intent = new Intent(activity, PaySelActivity.class);
                    intent.putExtra("orderNo", ((WebResult) message.obj).getMsg());
                    intent.putExtra("goodsmanifest", (Serializable) activity.cartItems);
                    intent.putExtra("isfrom", "shopcart");
                    intent.putExtra("orderPrice", (new StringBuilder()).append(
                            CommonUtils.roundToTwoDecimals(activity.factTotal)).toString());
                    activity.startActivity(intent);
                    activity.finish();
                } else if (activity.payType == 1) {
                    ToastUtils.show(activity, "提交成功", Toast.LENGTH_SHORT);
                    ShopDao shopdao = new ShopDao(activity);
                    shopdao.deleteCarts(activity.cartItems);
                    Intent intent1 = new Intent(activity, MainTabActivity.class);
                    activity.startActivity(intent1);
                    activity.finish();
                }
                break;

            case 4103:
                // Unlike the other cases, this one reopens the loading dialog with the submitting
                // message and closes nothing.
                activity.loadingDialog.show();
                s = "订单提交中...";
                activity.loadingDialog.setMessage(s);
                break;

            case 4116:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;

            case 4117:
                ResponseBean responsebean = (ResponseBean) message.obj;
                // Both status outcomes submit the order; only a false status re-checks the minimum
                // amount first, while a true status submits without that check.
                if (!responsebean.isStatus()) {
                    if (activity.factTotal >= activity.app.getUserEntity().getLowOrder()) {
                        if (activity.payType == 0) {
                            activity.helper.execute(activity.new SubmitOrderTask(activity.buildOrderJson("SMW5")));
                        } else if (activity.payType == 1) {
                            activity.helper.execute(activity.new SubmitOrderTask(activity.buildOrderJson("SMW0")));
                        }
                    } else {
                        ToastUtils.show(activity, (new StringBuilder()).append("订单总金额需大于").append(activity.app.getUserEntity().getLowOrder()).append("元").toString(), Toast.LENGTH_SHORT);
                        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                    }
                } else if (activity.payType == 0) {
                    activity.helper.execute(activity.new SubmitOrderTask(activity.buildOrderJson("SMW5")));
                } else if (activity.payType == 1) {
                    activity.helper.execute(activity.new SubmitOrderTask(activity.buildOrderJson("SMW0")));
                }
                break;

            case 4113:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                // The discount list is replaced in place, keeping the same list object, and the
                // goods total is recomputed before the fact total.
                activity.discountList.clear();
                activity.discountList.addAll(activity.discountResults);
                activity.calcGoodsTotal();
                activity.contentLay.setVisibility(View.VISIBLE);
                activity.calcFactTotal();
                break;

            case 4118:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;

            case 4114:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "折扣获取失败", Toast.LENGTH_SHORT);
                // On discount failure the discount section is hidden and only the goods total is
                // recomputed; calcFactTotal is not called here.
                activity.contentLay.setVisibility(View.GONE);
                activity.calcGoodsTotal();
                break;

            case 4097:
                // promoteStocks is refilled from stockResult before the check reads it.
                activity.promoteStocks.clear();
                activity.promoteStocks.addAll(activity.stockResult);
                boolean flag = true;
                // Any cart item above the stock or the purchase limit blocks the order
                for (int i1 = 0; i1 < activity.cartItems.size(); i1++) {
                    for (int j1 = 0; j1 < activity.promoteStocks.size(); j1++) {
                        // Purchase amounts and stock quantities are strings parsed with
                        // Integer.parseInt, so a non-numeric value throws NumberFormatException. A
                        // restriction of 0 skips the limit test. Example: amount 5 with stock 3
                        // blocks; amount 5, stock 10, restriction 4 blocks; amount 5, stock 10,
                        // restriction 0 passes.
                        if (activity.promoteStocks.get(j1).getGoodsId().equals(
                                activity.cartItems.get(i1).getPrd_no())
                                && (Integer.parseInt(
                                activity.cartItems.get(i1).getPrd_puramt()) > Integer
                                .parseInt(activity.promoteStocks.get(
                                        j1).getStockQty())
                                || activity.promoteStocks.get(j1)
                                .getRestriction() != 0 && Integer
                                .parseInt(activity.cartItems
                                        .get(i1).getPrd_puramt()) > activity.promoteStocks
                                .get(j1).getRestriction())) {
                            flag = false;
                            // This break leaves only the inner loop; the outer loop keeps
                            // scanning, but flag never returns to true.
                            break;
                        }
                    }
                }
                if (!flag) {
                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                    ToastUtils.show(activity, "提交失败,有商品无库存或限购,请重新选择商品", Toast.LENGTH_SHORT);
                    // Returning here skips the minimum-amount check and submission entirely.
                    return;
                }
                // Same minimum rule as the confirm dialog: a total equal to lowOrder is accepted.
                if (activity.factTotal >= activity.app.getUserEntity().getLowOrder()) {
                    if (activity.payType == 0) {
                        activity.helper.execute(activity.new SubmitOrderTask(activity.buildOrderJson("SMW5")));
                    } else if (activity.payType == 1) {
                        activity.helper.execute(activity.new SubmitOrderTask(activity.buildOrderJson("SMW0")));
                    }
                } else {
                    ToastUtils.show(activity, (new StringBuilder()).append("订单总金额需大于").append(activity.app.getUserEntity().getLowOrder()).append("元").toString(), Toast.LENGTH_SHORT);
                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }
                break;

            case 4098:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;
        }
    }
}
