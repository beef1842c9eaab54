package com.beltarel.ui.classify;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.widget.ToastUtils;

import java.io.Serializable;

class OrderConfirmHandler extends Handler {
    final OrderConfirmActivity_old activity;

    OrderConfirmHandler(OrderConfirmActivity_old orderconfirmactivity) {
        activity = orderconfirmactivity;
    }

    public void handleMessage(Message message) {
        String s;
        switch (message.what) {
            case 65541:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "网络连接错误", Toast.LENGTH_SHORT);
                break;

            case 65540:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "抱歉,订单提交失败", Toast.LENGTH_SHORT);
                break;

            case 65539:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                if (activity.payType == 0) {
                    Intent intent = new Intent(activity, PaySelActivity.class);
                    intent.putExtra("orderNo", activity.result.getMsg());
                    intent.putExtra("goodsmanifest", (Serializable) activity.cartItems);
                    intent.putExtra("isfrom", "shopcart");
                    intent.putExtra("orderPrice", (new StringBuilder()).append(
                            CommonUtils.roundToTwoDecimals(activity.actualPayment)).toString());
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

            case 65543:
                activity.loadingDialog.show();
                s = "订单提交中...";
                activity.loadingDialog.setMessage(s);
                break;

            case 65552:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;

            case 65555:
                ResponseBean responsebean = (ResponseBean) message.obj;
                if (!responsebean.isStatus()) {
                    if (activity.actualPayment >= activity.app.getUserEntity().getLowOrder()) {
                        if (activity.payType == 0) {
                            String s1 = activity.getRequestJson("SMW5");
                            activity.helper.execute(activity.new SubmitOrderTask(s1));
                        } else if (activity.payType == 1) {
                            String s2 = activity.getRequestJson("SMW0");
                            activity.helper.execute(activity.new SubmitOrderTask(s2));
                        }
                    } else {
                        ToastUtils.show(activity, (new StringBuilder()).append("订单总金额需大于").append(activity.app.getUserEntity().getLowOrder()).append("元").toString(), Toast.LENGTH_SHORT);
                        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                    }
                } else if (activity.payType == 0) {
                    String s3 = activity.getRequestJson("SMW5");
                    activity.helper.execute(activity.new SubmitOrderTask(s3));
                } else if (activity.payType == 1) {
                    String s4 = activity.getRequestJson("SMW0");
                    activity.helper.execute(activity.new SubmitOrderTask(s4));
                }
                break;

            case 65553:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                activity.discountList.clear();
                activity.discountList.addAll(activity.discountResult);
                activity.showDiscounts();
                activity.contentLayout.setVisibility(View.VISIBLE);
                activity.updatePriceWithDiscount();
                break;

            case 65556:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;

            case 65554:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                ToastUtils.show(activity, "折扣获取失败", Toast.LENGTH_SHORT);
                activity.contentLayout.setVisibility(View.GONE);
                activity.updatePriceWithoutDiscount();
                break;

            case 4097:
                activity.promoteStockList.clear();
                activity.promoteStockList.addAll(activity.promoteStockResult);
                boolean flag = true;
                // Any cart item above the stock or the purchase limit blocks the order
                for (int i1 = 0; i1 < activity.cartItems.size(); i1++) {
                    for (int j1 = 0; j1 < activity.promoteStockList.size(); j1++) {
                        if (activity.promoteStockList.get(j1).getGoodsId().equals(
                                activity.cartItems.get(i1).getPrd_no())
                                && (Integer.parseInt(
                                activity.cartItems.get(i1).getPrd_puramt()) > Integer
                                .parseInt(activity.promoteStockList.get(
                                        j1).getStockQty())
                                || activity.promoteStockList.get(j1)
                                .getRestriction() != 0 && Integer
                                .parseInt(activity.cartItems
                                        .get(i1).getPrd_puramt()) > activity.promoteStockList
                                .get(j1).getRestriction())) {
                            flag = false;
                            break;
                        }
                    }
                }
                if (!flag) {
                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                    ToastUtils.show(activity, "提交失败,有商品无库存或限购,请重新选择商品", Toast.LENGTH_SHORT);
                    return;
                }
                if (activity.actualPayment >= activity.app.getUserEntity().getLowOrder()) {
                    if (activity.payType == 0) {
                        String s5 = activity.getRequestJson("SMW5");
                        activity.helper.execute(activity.new SubmitOrderTask(s5));
                    } else if (activity.payType == 1) {
                        String s6 = activity.getRequestJson("SMW0");
                        activity.helper.execute(activity.new SubmitOrderTask(s6));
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
