/*
 * Turns background results, sent as numeric message codes, into screen updates on
 * ShoppingCartActivity, on the looper of the thread that created it. After a load, it copies
 * loadedGroups into cartGroups and shows either the empty view or the expanded list with its
 * total. On failure it hides the list. Before checkout, it dismisses the loading dialog and sends
 * any invalid goods for the chosen weekDay to InvalidGoodsActivity. Otherwise it checks the order
 * minimum and then opens OrderConfirmActivity with the groups.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.beltarel.widget.ToastUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车消息Handler
 */
class CartMessageHandler extends Handler {

    final ShoppingCartActivity activity;

    CartMessageHandler(ShoppingCartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 65537: // 购物车数据加载完成
                // cartGroups is refilled in place, so the same list object is kept.
                activity.cartGroups.clear();
                activity.cartGroups.addAll(activity.loadedGroups);
                if (activity.cartGroups.size() == 0) {
                    activity.groupListView.setVisibility(View.GONE);
                    activity.listContainer.setVisibility(View.GONE);
                    activity.bottomBar.setVisibility(View.VISIBLE);
                    activity.emptyView.setVisibility(View.VISIBLE);

                } else {
                    activity.emptyView.setVisibility(View.GONE);
                    activity.groupListView.setVisibility(View.VISIBLE);
                    activity.listContainer.setVisibility(View.VISIBLE);
                    activity.refreshTotal();
                    activity.cartAdapter.notifyDataSetChanged();

                    // Each group index from 0 to getGroupCount() - 1 is opened after the adapter
                    // is notified. For example, three groups give expandGroup(0), (1) and (2).
                    for (int i = 0; i < activity.cartAdapter.getGroupCount(); i++) {
                        activity.groupListView.expandGroup(i);
                    }

                    activity.bottomBar.setVisibility(View.VISIBLE);
                }
                break;

            case 65538: // 加载失败
                activity.groupListView.setVisibility(View.GONE);
                activity.listContainer.setVisibility(View.GONE);
                activity.showLoadFailed();

                break;
            case 65539: // 结算前校验
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                List<?> invalidWeekGoodsList = activity.findInvalidGoods(
                        activity.weekDay.getWeek(), activity.weekDay.getDay());

                // A non-empty invalid list comes before the amount check. Those goods are deleted
                // for that week and day and handed to InvalidGoodsActivity, and checkout does not
                // open.
                if (invalidWeekGoodsList != null && invalidWeekGoodsList.size() != 0) {

                    // 删除无效单品
                    activity.deleteInvalidWeekGoods(activity.weekDay.getWeek(), activity.weekDay.getDay());

                    // 跳转至无效商品页面
                    Intent intent;
                    intent = new Intent(activity, InvalidGoodsActivity.class);
                    // The cast needs the list returned by findInvalidGoods to be Serializable at
                    // runtime; otherwise it throws ClassCastException.
                    intent.putExtra("invalidgoods", (Serializable) invalidWeekGoodsList);
                    activity.startActivity(intent);

                } else {
                    // Checkout opens only when totalAmount is at least the user's getLowOrder()
                    // value. For example, a limit of 100 with a total of 99.5 shows the toast and
                    // stays on this screen.
                    if (activity.totalAmount < activity.userSession.getUser().getLowOrder()) {
                        ToastUtils.show(activity, "订单总金额需大于2200.00元", Toast.LENGTH_SHORT);
                    } else {
                        Intent intent;
                        intent = new Intent(activity, OrderConfirmActivity.class);
                        intent.putExtra("groups", (Serializable) activity.cartGroups);
                        activity.startActivity(intent);
                    }
                }
                break;
            case 65540: // 网络异常
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;

            default:
                break;
        }
    }
}
