/*
 * Pay screen. onCreate reads the intent extras and builds the two pay rows, then sets up the views
 * and dialogs. The confirm button requires a checked row before it shows the password dialog.
 * checkAndPay and payForSelectedType run the network work as Runnables on the inherited
 * TaskExecutor. Results come back as message codes to payHandler, which reads them from the fields
 * result and promoteStockResult that the tasks wrote. The amount paid always comes from the
 * editable price field, not from the orderPrice extra.
 */
package com.beltarel.ui.classify;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.shop.CommonJson4List;
import com.beltarel.entity.shop.OrderHistoryDetail;
import com.beltarel.entity.shop.PayType;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.entity.shop.PromoteStock;
import com.beltarel.entity.shop.WXPayEntity;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.ConfirmDialog;
import com.beltarel.widget.LoadingDialog;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pays an order online. Started with "orderNo", "orderPrice", "isRecom" and, from the cart or the
 * order history, "goodsmanifest" with "isfrom" ("shopcart": List of PrdCart, "hisorder": List of
 * OrderHistoryDetail). After the pay password, the goods are checked for stock and limits (not for
 * recommended orders), then Alipay (payWay SMW5) or WeChat (SMW6) is started.
 */
public class PaySelActivity extends BaseActivity {

    /**
     * Pay type codes stored in each PayType. They equal the row indexes only because addPayType
     * adds Alipay first and WeChat second.
     */
    static final int PAY_ALIPAY = 0;
    static final int PAY_WECHAT = 1;

    Handler payHandler = new PaySelHandler(this);
    /**
     * Shown in checkAndPay and dismissed in startAlipayPay; it cannot be cancelled by the user.
     */
    LoadingDialog loadingDialog = null;
    ConfirmDialog confirmDialog;
    /** The reply of submitPayOrder. */
    CommonJson4List<WXPayEntity> result;
    List<PromoteStock> stockList = new ArrayList<PromoteStock>();
    /**
     * Written by StockCheckTask on the executor thread; null means the check got no answer
     * (message 4098).
     */
    List<PromoteStock> promoteStockResult;
    /** "shopcart" or "hisorder", from the "isfrom" extra. */
    String fromPage;
    /**
     * Set only when fromPage is "shopcart"; orderDetails is set only when it is "hisorder". For
     * any other value both stay null.
     */
    List<PrdCart> cartGoods;
    List<OrderHistoryDetail> orderDetails;
    /** Which row of payTypes is checked; PaySelCheckClickListener keeps at most one true. */
    Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private List<PayType> payTypes = new ArrayList<PayType>();
    private String orderNo;
    private String orderPrice;
    private boolean isRecom;
    private EditText factPriceEdit;
    private PayTypeAdapter payTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_sel);
        activity = this;
        initData();
        initViews();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        orderPrice = getIntent().getStringExtra("orderPrice");
        isRecom = getIntent().getBooleanExtra("isRecom", false);
        fromPage = getIntent().getStringExtra("isfrom");
        // The constant comes first, so a missing "isfrom" extra (null) takes neither branch
        // instead of throwing.
        if ("shopcart".equals(fromPage)) {
            cartGoods = (List<PrdCart>) getIntent().getSerializableExtra("goodsmanifest");
        } else if ("hisorder".equals(fromPage)) {
            orderDetails = (List<OrderHistoryDetail>) getIntent().getSerializableExtra("goodsmanifest");
        }
        // Row order: row 0 is Alipay and row 1 is WeChat.
        addPayType(PAY_ALIPAY, "支付宝支付");
        addPayType(PAY_WECHAT, "微信支付");
    }

    private void addPayType(int type, String desc) {
        PayType payType = new PayType();
        payType.setPayType(type);
        payType.setDesc(desc);
        // Each row's key is its index before it is added, so every row starts unchecked.
        // getSelectedPayType never unboxes a missing entry.
        checkedStates.put(payTypes.size(), false);
        payTypes.add(payType);
    }

    protected void initViews() {
        // The back icon goes through BaseActivity.onClick, which calls finish directly without the
        // leave dialog of onBackPressed.
        initActionBar(1);
        titleText.setText(R.string.payorder);
        loadingDialog = new LoadingDialog(this, "支付处理中...");
        loadingDialog.setCancelable(false);
        confirmDialog = new ConfirmDialog(this, new PasswordConfirmListener(this),
                new PasswordDialogCancelListener(this));

        LinearLayout orderNoLay = (LinearLayout) findView(R.id.order_no_lay);
        TextView orderIdTv = (TextView) findView(R.id.orderid_tv);
        TextView orderPriceTv = (TextView) findView(R.id.orderprice_tv);
        factPriceEdit = (EditText) findView(R.id.fact_orderprice_et);
        ListView payTypeList = (ListView) findView(R.id.paytypesel);
        RelativeLayout payConfirmLay = (RelativeLayout) findView(R.id.pay_confirm_lay);

        // With no order number the row is hidden.
        if (orderNo == null || "".equals(orderNo)) {
            orderNoLay.setVisibility(View.GONE);
        } else {
            orderIdTv.setText(orderNo);
        }
        orderPriceTv.setText("￥" + orderPrice);
        // The field starts at the order price and is what both pay paths send, trimmed.
        factPriceEdit.setText(orderPrice);
        factPriceEdit.addTextChangedListener(new PriceInputWatcher(this, factPriceEdit));

        payTypeAdapter = new PayTypeAdapter();
        payTypeList.setAdapter(payTypeAdapter);
        // Row clicks are handled here; each row's pay_lay also gets its own
        // PaySelCheckClickListener in getView.
        payTypeList.setOnItemClickListener(new PaySelItemClickListener(this));
        payConfirmLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Shared action-bar ids are handled by the base class first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay_confirm_lay:
                if (getSelectedPayType() < 0) {
                    Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    confirmDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never reaches super here. "继续支付" has no listener and only closes the dialog, and
        // leaving is done by PaySelCancelListener.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("订单尚未支付,确定离开吗？")
                .setPositiveButton("离开", new PaySelCancelListener(this))
                .setNegativeButton("继续支付", null).show();
    }

    /** Null-safe: two nulls are equal. */
    boolean equalsSafely(String a, String b) {
        // For example, equalsSafely(null, null) is true and equalsSafely(null, "a") is false.
        return a == null ? b == null : a.equals(b);
    }

    /** The pay type of the checked row, or -1 when none is checked. */
    private int getSelectedPayType() {
        for (int i = 0; i < payTypes.size(); i++) {
            // The first checked row wins; returns -1 if none is checked.
            if (checkedStates.get(i)) {
                return payTypes.get(i).getPayType();
            }
        }
        return -1;
    }

    /**
     * Runs after the pay password matched. A recommended order is paid at once; other goods are
     * checked for stock and limits first (PaySelHandler 4097/4098).
     */
    void checkAndPay() {
        // Shown before either path so the dialog covers both the stock check and the pay request.
        loadingDialog.show();
        if (isRecom) {
            payForSelectedType();
        } else {
            // The stock check comes first and payment waits for its answer through payHandler.
            TaskExecutor.execute(new StockCheckTask());
        }
    }

    /** Alipay goes through message 10; WeChat asks the server for a prepay order first. */
    void payForSelectedType() {
        // Any value other than PAY_ALIPAY takes the WeChat path; onClick has already ensured that
        // a row is checked.
        if (getSelectedPayType() == PAY_ALIPAY) {
            payHandler.sendEmptyMessage(10);
        } else {
            // "SMW6" is the WeChat payWay code sent to submitPayOrder.
            TaskExecutor.execute(new PayOrderTask("SMW6"));
        }
    }

    void startAlipayPay() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // For order "A1" and field text " 12.50 " this builds out_trade_no="A1"&total_fee="12.50".
        String orderInfo = "out_trade_no=\"" + orderNo + "\"&total_fee=\""
                + factPriceEdit.getText().toString().trim() + "\"";
        // AlipayPayTask runs on its own new thread, not on the TaskExecutor.
        new Thread(new AlipayPayTask(this, orderInfo)).start();
    }

    PayReq buildWxPayReq(WXPayEntity entity) {
        PayReq req = new PayReq();
        req.appId = entity.getAppid();
        req.partnerId = entity.getPartnerid();
        req.prepayId = entity.getPrepayid();
        req.nonceStr = entity.getNoncestr();
        req.timeStamp = entity.getTimestamp();
        req.packageValue = entity.getPackageValue();
        req.sign = entity.getSign();
        return req;
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any lookup failure sends version 0.
            return 0;
        }
    }

    /** Only the goods ids are sent, as on the confirmation screen. */
    private class StockCheckTask implements Runnable {
        @Override
        public void run() {
            List<PromoteStock> request = new ArrayList<PromoteStock>();
            // Only goods ids are filled. Cart lines are used if present, else order-history lines;
            // with neither, an empty list "[]" is sent.
            if (cartGoods != null) {
                for (PrdCart cart : cartGoods) {
                    PromoteStock stock = new PromoteStock();
                    stock.setGoodsId(cart.getPrd_no());
                    request.add(stock);
                }
            } else if (orderDetails != null) {
                for (OrderHistoryDetail detail : orderDetails) {
                    PromoteStock stock = new PromoteStock();
                    stock.setGoodsId(detail.getGoodsIdRaw());
                    request.add(stock);
                }
            }
            // Runs on the executor thread; the result is stored in the field so the handler can
            // read it after 4097.
            promoteStockResult = localDataManager.checkStockQty(new Gson().toJson(request));
            if (promoteStockResult == null) {
                ViewUtils.sendMessage(payHandler, 4098);
            } else {
                ViewUtils.sendMessage(payHandler, 4097);
            }
        }
    }

    /** 4099 carries a prepay order (code 2000), 4100 a refusal, 4101 no reply. */
    private class PayOrderTask implements Runnable {
        private final String payWay;

        PayOrderTask(String payWay) {
            this.payWay = payWay;
        }

        @Override
        public void run() {
            // The reply is kept in result for the handler, and is also passed with the 4099 or
            // 4100 message.
            result = localDataManager.submitPayOrder(orderNo, factPriceEdit.getText().toString().trim(),
                    payWay, String.valueOf(getVersionCode()));
            // null means no reply (4101); code 2000 is a prepay order (4099); any other code is a
            // refusal (4100).
            if (result == null) {
                ViewUtils.sendMessage(payHandler, 4101);
            } else if (result.getCode() == 2000) {
                ViewUtils.sendMessage(payHandler, 4099, result);
            } else {
                ViewUtils.sendMessage(payHandler, 4100, result);
            }
        }
    }

    class PayTypeAdapter extends BaseAdapter {

        final PaySelActivity activity = PaySelActivity.this;

        @Override
        public int getCount() {
            return payTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return payTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the text, the check mark and the listener are set again on every
            // call.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_pay_type, null);
            }
            TextView descTv = (TextView) convertView.findViewById(R.id.pay_desc);
            TextView checkTv = (TextView) convertView.findViewById(R.id.pay_desc1);
            descTv.setText(payTypes.get(position).getDesc());
            // The tick shows only on the row whose entry in checkedStates is true.
            checkTv.setText(checkedStates.get(position) ? "✔" : "");
            // A new listener per call binds the row's current position, so a reused view never
            // acts for an old position.
            convertView.findViewById(R.id.pay_lay).setOnClickListener(
                    new PaySelCheckClickListener(this, position));
            return convertView;
        }
    }
}
