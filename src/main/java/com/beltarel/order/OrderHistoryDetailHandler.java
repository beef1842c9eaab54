/*
 * Applies load results for the order detail screen, on the looper thread the handler was built on,
 * by writing into the activity's fields. Codes 257 and 258 end the goods load: success copies
 * fetchedItems into goodsList and redraws, failure hides the order layout and shows the network
 * error. Codes 65541 and 65542 end the "order again" check: success compares goodsList with
 * promoteResult, then either opens payment selection or shows a toast, and failure dismisses the
 * loading dialog with a network hint. The loader must fill fetchedItems or promoteResult before
 * sending the matching code; unknown codes are ignored.
 */
package com.beltarel.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.beltarel.ui.classify.PaySelActivity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.widget.ToastUtils;

import java.io.Serializable;

// 处理订单详情及再来一单的加载结果
class OrderHistoryDetailHandler extends Handler {
    
    final OrderHistoryDetailActivity activity;
    
    OrderHistoryDetailHandler(OrderHistoryDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 257:
                activity.orderLayout.setVisibility(View.VISIBLE);
                activity.hideLoading();
                // Clearing first keeps goodsList an exact copy of the latest load instead of
                // appending repeats on a reload.
                activity.goodsList.clear();
                activity.goodsList.addAll(activity.fetchedItems);
                activity.refreshGoodsView();
                break;
            case 258:
                activity.orderLayout.setVisibility(View.GONE);
                activity.showNetworkError();
                break;
            case 65541: {
                // 判断是否可再来一单
                activity.promoteStocks.clear();
                activity.promoteStocks.addAll(activity.promoteResult);
                
                // yes starts true, so goods with no matching promote stock entry, or an empty
                // promote list, never block the reorder.
                boolean yes = true;
                for (int i = 0; i < activity.goodsList.size(); i++) {
                    for (int j = 0; j < activity.promoteStocks.size(); j++) {
                        if (activity.goodsList.get(i).getGoodsIdRaw()
                                .equals(activity.promoteStocks.get(j).getGoodsId())) {
                            // Any difference between the old order line's price and the current
                            // discount price blocks the reorder.
                            if (activity.goodsList.get(i).getPliGoodsPrice() != activity.promoteStocks
                                    .get(j).getDisPrice()) {
                                yes = false;
                                // This break leaves only the inner loop; the outer loop keeps
                                // checking later goods, but yes can no longer return to true.
                                break;
                            } else if (activity.goodsList.get(i).getPliGoodsSum() > Integer
                                    .parseInt(activity.promoteStocks.get(j).getStockQty())
                                    || (activity.promoteStocks.get(j).getRestriction() != 0 && activity.goodsList
                                    .get(i).getPliGoodsSum() > activity.promoteStocks.get(j).getRestriction())) {
                                // Reached when prices match but the quantity is too high: ordering
                                // 5 against stock "3", or 3 against restriction 2, blocks, while
                                // restriction 0 imposes no cap; parseInt throws
                                // NumberFormatException if the stock text is not a plain integer.
                                yes = false;
                                break;
                            }
                        }
                    }
                }
                // The dialog is dismissed on both outcomes, before navigating or showing the
                // toast.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                
                if (yes) {
                    Intent intent = new Intent(activity, PaySelActivity.class);
                    intent.putExtra("orderNo", activity.orderNo);
                    intent.putExtra("goodsmanifest", (Serializable) activity.goodsList);
                    intent.putExtra("isfrom", "hisorder");
                    // The rounded amount charged is also stored back into the activity field.
                    activity.orderDisTotal = CommonUtils.roundToTwoDecimals(activity.orderDisTotal);
                    // Payment selection is given the discounted total, as text, under orderPrice.
                    intent.putExtra("orderPrice", activity.orderDisTotal + "");
                    activity.startActivity(intent);
                } else {
                    // One message covers both the price and the stock failure, so the user is not
                    // told which good failed.
                    ToastUtils.show(activity, "库存不足或价格已变化，请重新下单", Toast.LENGTH_SHORT);
                }
                break;
            }
            case 65542:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;
        }
    }
}
