/*
 * Main-thread message handler for PaySelActivity. Code 1 receives the raw Alipay result that
 * AlipayPayTask posts, reports it and shows the outcome; 10 starts the Alipay flow; 4097 checks
 * the fetched stock and purchase limits and only then calls payForSelectedType; 4099 turns the
 * first returned WeChat pay entity into a PayReq and sends it through the application's WeChat
 * API; the remaining codes close the loading dialog where needed and show an error toast.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltarel.base.BaseAplication;
import com.beltarel.entity.shop.CommonJson4List;
import com.beltarel.entity.shop.WXPayEntity;
import com.beltarel.pay.PayResult;
import com.beltarel.pay.PayResultReporter;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.widget.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;

class PaySelHandler extends Handler {
    final PaySelActivity activity;

    PaySelHandler(PaySelActivity paysel) {
        this.activity = paysel;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 1:
                // The result is reported before its status is checked, so every outcome is
                // reported, failures included.
                PayResult payresult=new PayResult((String)message.obj);
                String result=payresult.getResult();
                PayResultReporter payresultreporter=new PayResultReporter(result);
                payresultreporter.report();
                String resultStatus=payresult.getResultStatus();
                ////支付结果确认代码
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(activity, MainTabActivity.class);
                    activity.startActivity(intent);
                } else if (TextUtils.equals(resultStatus, "8000"))
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                Toast.makeText(activity, "检查结果为：" + message.obj, Toast.LENGTH_SHORT).show();
                break;
            case 10:
               activity.startAlipayPay();
                break;
            case 11:
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null to makeText.
                Toast.makeText(activity, "" + activity.result.getMsg(),
                        Toast.LENGTH_SHORT).show();
                break;
            case 12:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                Toast.makeText(activity, "数据获取失败,请检查您的网络", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 4097:
                // stockList is refilled from promoteStockResult before the check reads it.
                activity.stockList.clear();
                activity.stockList.addAll(activity.promoteStockResult);
                boolean flag = true;
                // Cart goods are checked against the purchase limit only, order goods also against the stock
                if (activity.fromPage.equals("shopcart")) {
                    // Cart amounts are strings parsed with Integer.parseInt and compared only with
                    // a non-zero restriction; for example, amount 6 against restriction 5 blocks,
                    // while restriction 0 lets any amount through.
                    for (int i1 = 0; i1 < activity.cartGoods.size(); i1++) {
                        for (int l1 = 0; l1 < activity.stockList.size(); l1++) {
                            if (activity.stockList.get(l1).getGoodsId().equals(
                                    activity.cartGoods.get(i1).getPrd_no())
                                    && activity.stockList.get(l1)
                                    .getRestriction() != 0
                                    && Integer.parseInt(activity.cartGoods
                                    .get(i1)
                                    .getPrd_puramt()) > activity.stockList
                                    .get(l1).getRestriction()) {
                                flag = false;
                                break;
                            }
                        }
                    }
                } else {
                    for (int j1 = 0; j1 < activity.orderDetails.size(); j1++) {
                        for (int k1 = 0; k1 < activity.stockList.size(); k1++) {
                            // Order lines compare the int getPliGoodsSum with both the parsed
                            // stock and a non-zero restriction: sum 3 with stock 2 blocks, and sum
                            // 3 with stock 10 and restriction 2 blocks.
                            if (activity.stockList.get(k1).getGoodsId().equals(
                                    activity.orderDetails.get(j1).getGoodsIdRaw())
                                    && (activity.orderDetails.get(
                                    j1).getPliGoodsSum() > Integer
                                    .parseInt(activity.stockList
                                            .get(k1).getStockQty()) || activity.stockList
                                    .get(k1).getRestriction() != 0
                                    && activity.orderDetails
                                    .get(j1).getPliGoodsSum() > activity.stockList
                                    .get(k1).getRestriction())) {
                                flag = false;
                                // The break leaves only the inner loop; the outer loop continues,
                                // but flag stays false.
                                break;
                            }
                        }
                    }
                }
                if (flag) {
                    // Payment starts only after every checked item passes; a failure closes the
                    // loading dialog and shows the stock or limit toast instead.
                    activity.payForSelectedType();
                } else {
                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                    Toast.makeText(activity, "支付失败,有商品无库存或限购,请重新选择商品", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 4098:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;
            case 4099:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                CommonJson4List<WXPayEntity> commonjson4list = (CommonJson4List<WXPayEntity>) message.obj;
                List<WXPayEntity> list = commonjson4list.getData();
                // Only the first entry is used; an empty data list makes get(0) throw
                // IndexOutOfBoundsException.
                WXPayEntity wxPayEntity = list.get(0);
                PayReq req = activity.buildWxPayReq(wxPayEntity);
                BaseAplication.getInstance().getWxApi().sendReq(req);
                break;
            case 4100:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                CommonJson4List<WXPayEntity> commonjson4list1 = (CommonJson4List<WXPayEntity>) message.obj;
                // On failure the server's own message from the response is shown rather than a
                // fixed text.
                ToastUtils.show(activity, commonjson4list1.getMsg(), Toast.LENGTH_SHORT);
                break;
            case 4101:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;
        }
    }
}
