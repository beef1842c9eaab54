/*
 * Reacts to the results of the cart screen's background tasks, picked by msg.what, and works
 * directly on the activity's fields and views. On success, a case updates the activity's lists and
 * then starts the next task on activity.helper: loading the cart, refreshing stock, checking
 * checked items before submitting, checking the date and total, and finally reading the
 * limit-quantity result, which opens the order confirmation screen. Stock data from
 * checkedPromoteStocks is merged into the first cart group by matching goods id to product number.
 * Failure codes close the loading dialog and show a network-check toast.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.widget.ToastUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

class ShoppingCartFreeOrderHandler extends Handler {
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates it, so each case touches views on that thread.
     */
    final ShoppingCartFreeOrderActivity activity;

    ShoppingCartFreeOrderHandler(ShoppingCartFreeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int msgWhat = msg.what;
        // String.valueOf turns a null obj into "null"; only the limit-quantity case reads this
        // string.
        String msgObj = String.valueOf(msg.obj);
        switch (msgWhat) {
            case 65537: // cart loaded
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // The list is refilled in place rather than reassigned, so anything holding this
                // list reference sees the server's groups.
                activity.cartGroups.clear();
                activity.cartGroups.addAll(activity.serverCartGroups);
                // An empty cart shows the empty layout and returns early, so no stock task is
                // started.
                if (activity.cartGroups.size() == 0) {
                    activity.listView11.setVisibility(View.GONE);
                    activity.goodsPriceTotalSubmitLay.setVisibility(View.GONE);
                    activity.cartContentLay.setVisibility(View.VISIBLE);
                    activity.cartEmptyLay.setVisibility(View.VISIBLE);
                    return ;
                } else {
                    activity.cartEmptyLay.setVisibility(View.GONE);
                    activity.listView11.setVisibility(View.VISIBLE);
                    activity.goodsPriceTotalSubmitLay.setVisibility(View.VISIBLE);
                    activity.recalculateTotal();
                    activity.cartAdapter.notifyDataSetChanged();
                    // Every group is expanded so its items are visible without a tap.
                    for (int i = 0; i < activity.cartAdapter.getGroupCount(); i++) {
                        activity.listView11.expandGroup(i);
                    }
                    activity.cartContentLay.setVisibility(View.VISIBLE);
                    activity.helper.execute(activity.new PromoteStockTask());
                }
                break;
            case 65538: // cart load failed
                activity.listView11.setVisibility(View.GONE);
                activity.goodsPriceTotalSubmitLay.setVisibility(View.GONE);
                activity.showNetworkError();
                break;
            case 65539: // stocks refreshed
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // promoteStocks is replaced by the freshly checked stock list, and later
                // ShopDao.updateStocks calls read it.
                activity.promoteStocks.clear();
                activity.promoteStocks.addAll(activity.checkedPromoteStocks);
                // Only group 0 is searched, so cartGroups must hold at least one group or get(0)
                // throws. Items with no matching goods id keep their old stock, limits and prices.
                for (int i = 0; i < activity.promoteStocks.size(); i++) {
                    for (int j = 0; j < activity.cartGroups.get(0).getChildrenCount(); j++) {
                        if (activity.promoteStocks.get(i).getGoodsId().equals(activity.cartGroups.get(0).getChildren().get(j).getPrd_no())) {
                            // Integer.parseInt throws NumberFormatException if the stock quantity
                            // text is not a plain integer.
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_stock(Integer.parseInt(activity.promoteStocks.get(i).getStockQty()));
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_restriction(activity.promoteStocks.get(i).getRestriction());
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_name(activity.promoteStocks.get(i).getGoodsName());
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_spec(activity.promoteStocks.get(i).getSpec());
                            // Concatenating with "" turns the prices into strings, the form the
                            // cart item setters take.
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_price(activity.promoteStocks.get(i).getPrice()+"");
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_dis_price(activity.promoteStocks.get(i).getDisPrice()+"");
                            activity.cartGroups.get(0).getChildren().get(j).setPkgUnit(activity.promoteStocks.get(i).getPkgUnit());
                        }
                    }
                }

                activity.recalculateTotal();
                activity.cartAdapter.notifyDataSetChanged();
                // Stock is saved locally only when at least one stock entry came back.
                if (activity.promoteStocks.size() > 0) {
                    new ShopDao(activity).updateStocks(activity.promoteStocks);
                }

                // The cart refresh starts only after the merge and the stock save, so it runs on
                // the updated items.
                activity.helper.execute(activity.new CartRefreshTask());
                break;
            case 65540:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;
            case 65541: // stocks checked before submitting
                // This is the same merge as in the stock-refresh case, done here so the checks
                // below use the latest stock and restriction.
                activity.promoteStocks.clear();
                activity.promoteStocks.addAll(activity.checkedPromoteStocks);
                for (int i = 0; i < activity.promoteStocks.size(); i++) {
                    for (int j = 0; j < activity.cartGroups.get(0).getChildrenCount(); j++) {
                        if (activity.promoteStocks.get(i).getGoodsId().equals(activity.cartGroups.get(0).getChildren().get(j).getPrd_no())) {
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_stock(Integer.parseInt(activity.promoteStocks.get(i).getStockQty()));
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_restriction(activity.promoteStocks.get(i).getRestriction());
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_name(activity.promoteStocks.get(i).getGoodsName());
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_spec(activity.promoteStocks.get(i).getSpec());
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_price(activity.promoteStocks.get(i).getPrice()+"");
                            activity.cartGroups.get(0).getChildren().get(j).setPrd_dis_price(activity.promoteStocks.get(i).getDisPrice()+"");
                            activity.cartGroups.get(0).getChildren().get(j).setPkgUnit(activity.promoteStocks.get(i).getPkgUnit());
                        }
                    }
                }
                // Any failing checked item clears this flag. The loop never breaks, so every
                // failing item gets its own toast.
                boolean isContinue = true;

                for (int i = 0; i < activity.cartGroups.get(0).getChildrenCount(); i++) {
                    // Only items with isChecked equal to 1 are validated; unchecked items can hold
                    // any amount.
                    if(activity.cartGroups.get(0).getChildren().get(i).getPrd_restriction() == 0){
                        if(activity.cartGroups.get(0).getChildren().get(i).getIsChecked() ==1){
                            // Example: stock 3 and amount "5" give 3 < 5, so the item name plus
                            // the stock message is shown and submission is blocked.
                            if (activity.cartGroups.get(0).getChildren().get(i).getPrd_stock() < Integer.parseInt(activity.cartGroups.get(0).getChildren().get(i).getPrd_puramt())) {
                                ToastUtils.show(activity, activity.cartGroups.get(0).getChildren().get(i).getPrd_name()+activity.getResources().getString(R.string.stock_not_enough), Toast.LENGTH_SHORT);
                                isContinue = false;
                            }
                            // A checked item with amount 0 also blocks submission and asks for
                            // that item to be removed.
                            if(Integer.parseInt(activity.cartGroups.get(0).getChildren().get(i).getPrd_puramt()) == 0){
                                ToastUtils.show(activity, activity.cartGroups.get(0).getChildren().get(i).getPrd_name()+activity.getResources().getString(R.string.pls_del_empty_promote), Toast.LENGTH_SHORT);
                                isContinue = false;
                            }
                        }
                    }else{
                        if(activity.cartGroups.get(0).getChildren().get(i).getIsChecked() ==1){
                            // When the restriction exceeds stock, stock is the bound checked.
                            if(activity.cartGroups.get(0).getChildren().get(i).getPrd_restriction() > activity.cartGroups.get(0).getChildren().get(i).getPrd_stock()){
                                if (activity.cartGroups.get(0).getChildren().get(i).getPrd_stock() < Integer.parseInt(activity.cartGroups.get(0).getChildren().get(i).getPrd_puramt())) {
                                    ToastUtils.show(activity, activity.cartGroups.get(0).getChildren().get(i).getPrd_name()+activity.getResources().getString(R.string.stock_not_enough), Toast.LENGTH_SHORT);
                                    isContinue = false;
                                }
                                if(Integer.parseInt(activity.cartGroups.get(0).getChildren().get(i).getPrd_puramt()) == 0){
                                    ToastUtils.show(activity, activity.cartGroups.get(0).getChildren().get(i).getPrd_name()+activity.getResources().getString(R.string.pls_del_empty_promote), Toast.LENGTH_SHORT);
                                    isContinue = false;
                                }
                            }else if(activity.cartGroups.get(0).getChildren().get(i).getPrd_restriction() < activity.cartGroups.get(0).getChildren().get(i).getPrd_stock()){
                                // Example: restriction 2, stock 10, amount 3 gives 2 < 3, so the
                                // restriction message is shown and submission is blocked.
                                if (activity.cartGroups.get(0).getChildren().get(i).getPrd_restriction() < Integer.parseInt(activity.cartGroups.get(0).getChildren().get(i).getPrd_puramt())) {
                                    ToastUtils.show(activity, activity.cartGroups.get(0).getChildren().get(i).getPrd_name()+activity.getResources().getString(R.string.restriction_not_enough), Toast.LENGTH_SHORT);
                                    isContinue = false;
                                }
                                if(Integer.parseInt(activity.cartGroups.get(0).getChildren().get(i).getPrd_puramt()) == 0){
                                    ToastUtils.show(activity, activity.cartGroups.get(0).getChildren().get(i).getPrd_name()+activity.getResources().getString(R.string.pls_del_empty_promote), Toast.LENGTH_SHORT);
                                    isContinue = false;
                                }
                            }else {
                                // With restriction equal to stock, either one is the bound, and
                                // the combined message is used.
                                if (activity.cartGroups.get(0).getChildren().get(i).getPrd_restriction() < Integer.parseInt(activity.cartGroups.get(0).getChildren().get(i).getPrd_puramt())) {
                                    ToastUtils.show(activity, activity.cartGroups.get(0).getChildren().get(i).getPrd_name()+activity.getResources().getString(R.string.stock_and_restriction), Toast.LENGTH_SHORT);
                                    isContinue = false;
                                }
                                if(Integer.parseInt(activity.cartGroups.get(0).getChildren().get(i).getPrd_puramt()) == 0){
                                    ToastUtils.show(activity, activity.cartGroups.get(0).getChildren().get(i).getPrd_name()+activity.getResources().getString(R.string.pls_del_empty_promote), Toast.LENGTH_SHORT);
                                    isContinue = false;
                                }
                            }
                        }
                    }
                }

                activity.cartAdapter.notifyDataSetChanged();
                if (activity.promoteStocks.size() > 0) {
                    new ShopDao(activity).updateStocks(activity.promoteStocks);
                }
                // Only a fully valid cart moves on to CartLoadTask, and the loading dialog stays
                // up for it. Otherwise the dialog is closed and the user stays on the cart.
                if (isContinue) {
                    activity.helper.execute(activity.new CartLoadTask());

                } else {
                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }

                }
                break;
            case 65542:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;
            case 65543: // date received
                // msg.obj must be a ResponseBean here; any other type throws ClassCastException.
                ResponseBean responseBean = (ResponseBean) msg.obj;
                // The day value is kept on the activity and later sent as the "date" extra to the
                // confirmation screen.
                activity.message = responseBean.getToDay();
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // A true status submits without checking the total; a false status makes the total
                // check below a condition for submitting.
                if(responseBean.isStatus()){
                    new ShopDao(activity).updateStocks(activity.promoteStocks);
                    // buildCheckLimitQtyJson is built twice here, once for the log and once for the task.
                    Log.d(RecomendOrderMainActivity.class.getSimpleName(), "buildCheckLimitQtyJson(allGoods) == " + activity.buildCheckLimitQtyJson(activity.promoteStocks));
                    activity.helper.execute(activity.new SubmitResultTask(activity.buildCheckLimitQtyJson(activity.promoteStocks)));
                }else{
                    // 计算总价
                    activity.recalculateTotal();

                    // Example: a total of 899.5 shows the minimum-amount toast and stops, while
                    // exactly 900 goes on to submit.
                    if (activity.totalPrice < 900) {
                        ToastUtils.show(activity, "订单总金额需大于900元", Toast.LENGTH_SHORT);
                    } else {
                        new ShopDao(activity).updateStocks(activity.promoteStocks);
                        Log.d(RecomendOrderMainActivity.class.getSimpleName(), "buildCheckLimitQtyJson(allGoods) == " + activity.buildCheckLimitQtyJson(activity.promoteStocks));
                        // The limit-quantity request is built from promoteStocks, which the stock
                        // cases above refilled.
                        activity.helper.execute(activity.new SubmitResultTask(activity.buildCheckLimitQtyJson(activity.promoteStocks)));
                    }
                }
                break;
            case 65544:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;
            case 65545: // promotion prompt
                ResponseBean resp = (ResponseBean) msg.obj;
                // A true status swaps the tips text for the prompt layout that shows the server
                // message; false reverses the swap.
                if (resp.isStatus()) {
                    activity.tipsTv.setVisibility(View.GONE);
                    activity.promptLay.setVisibility(View.VISIBLE);
                    // Concatenating with "" shows the text "null" if the message is null instead
                    // of failing.
                    activity.promptTv.setText(resp.getMsg()+"");
                } else {
                    activity.promptLay.setVisibility(View.GONE);
                    activity.tipsTv.setVisibility(View.VISIBLE);
                }
                break;
            case 1048580: // limit quantity check result
                try {
                    // The obj string must be a JSON array; anything else ends in JSONException,
                    // which is only printed, so the user sees nothing.
                    JSONArray jsonArray = new JSONArray(msgObj);
                    // A non-empty array lists goods that hit their limit, with one toast per entry
                    // giving the name and the remaining quantity. Only an empty array opens the
                    // confirmation screen.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String goodsName = jsonArray.getJSONObject(i).getString("goodsName");
                            String qty = jsonArray.getJSONObject(i).getString("qty");
                            ToastUtils.show(activity.getApplicationContext(), goodsName + "还可购买" + qty + "件", Toast.LENGTH_SHORT);
                        }
                    } else {
                        Intent intent = new Intent(activity, OrderConfirmActivity.class);
                        // The cast requires the cartGroups list to be Serializable at runtime, or
                        // it throws ClassCastException.
                        intent.putExtra("groups", (Serializable) activity.cartGroups);
                        intent.putExtra("date", activity.message);
                        activity.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1048592:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;
            // Codes with no case here are ignored.
            default:
        }
    }
}
