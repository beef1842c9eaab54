/*
 * Shows an order confirmation screen for the cart lines the user ticked and builds the order
 * payloads sent to the server. onCreate first gathers the checked items and the user record. It
 * then binds views, receiver details, an estimated delivery date and up to three thumbnails,
 * computes the goods total, and finally starts DiscountTask on TaskExecutor. The Runnable tasks
 * call localDataManager off the main thread, keep their replies in fields such as discountResults
 * and stockResult, and report only through numeric messages to the shared handler. calcFactTotal
 * derives factTotal from discountList, and buildOrderJson reads factTotal, contact, phone and
 * address when serializing the order.
 */
package com.beltarel.ui.classify;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.TUserEntity;
import com.beltarel.entity.WebResult;
import com.beltarel.entity.shop.CartGroupType;
import com.beltarel.entity.shop.DiscountBackEntity;
import com.beltarel.entity.shop.DiscountEntity;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.entity.shop.PromoteStock;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.entity.shop.SubmitOrderEntity;
import com.beltarel.entity.shop.VerifyValid;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.DateUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.AlwaysMarqueeTextView;
import com.beltarel.widget.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderConfirmActivity extends BaseActivity {

    /**
     * Holds only the children whose isChecked is 1, gathered in initOrderData in group order; the
     * totals, thumbnails and JSON builders all walk this list.
     */
    List<PrdCart> cartItems;
    RelativeLayout contentLay;
    LoadingDialog loadingDialog = null;
    LinearLayout promptLay;
    AlwaysMarqueeTextView promptTv;
    List<PromoteStock> promoteStocks = null;
    List<PromoteStock> stockResult = null;
    List<DiscountBackEntity> discountResults;
    List<DiscountBackEntity> discountList;
    /**
     * Sum of the returned line amounts computed in calcFactTotal; buildOrderJson sends it as the
     * order amount, so it stays 0 until calcFactTotal has run.
     */
    double factTotal = 0;
    private String checkMessage = null;
    /**
     * Set from the result extras in onActivityResult, where 0 and 1 select the two delivery
     * labels.
     */
    int deliveryType = 0;
    private VerifyValid verifyResult = null;
    private double goodsTotal = 0;
    private String contact;
    private String phone;
    private String address;
    private String date;
    private String fileServerUrl = "";
    private TextView deliverDateTv;
    private TextView purchaseInfoNameTv;
    private TextView goodsCountTv;
    private TextView goodsPriceTotalTv;
    private TextView factPriceTotalTv;
    private TextView payTv;
    private TextView deliveryTv;
    private RelativeLayout goodsInfoLay;
    private RelativeLayout submitOrderLay;
    private RelativeLayout payDeliveryLay;
    private ImageLoader imageLoader;
    private ImageView goodsImage1;
    private ImageView goodsImage2;
    private ImageView goodsImage3;
    private ImageView promoImage1;
    private ImageView promoImage2;
    private ImageView promoImage3;
    private List<CartGroupType> cartGroups;
    /**
     * Starts at 1, so initView shows the pay-on-arrival label until a result replaces it; initView
     * maps 0 and 2 to the other two labels.
     */
    int payType = 1;
    private TUserEntity user;
    private PrefsHelper settings;
    private RelativeLayout purchaseInfoLay;

    /**
     * Receives every numeric message the worker tasks post; what each code does is decided in
     * OrderConfirmHandler.
     */
    private Handler handler = new OrderConfirmHandler(this);

    /**
     * Sent with submitOptionalOrder; returns 0 when the package lookup fails.
     */
    private int getVersionCode() {
        try {
            PackageManager pm = getPackageManager();  //获得PackageManager对象
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);  //通过getPackageName()方法得到当前应用程序的包名
            return packageInfo.versionCode;  //得到版本号
        } catch (Exception e) {
            // version code stays 0
        }
        return 0;
    }

    /**
     * Builds one DiscountEntity per cart item, in cart order, with goods number, ordered quantity
     * and discounted price exactly as stored on the item, then serializes the list with Gson; an
     * empty cart gives an empty JSON array.
     */
    private String buildDiscountJson() {
        List<DiscountEntity> jsonList = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); i++) {
            DiscountEntity discountEntity = new DiscountEntity();
            discountEntity.setGoodsId(cartItems.get(i).getPrd_no());
            discountEntity.setOrderQty(cartItems.get(i).getPrd_puramt());
            discountEntity.setPrice(cartItems.get(i).getPrd_dis_price());
            jsonList.add(discountEntity);
        }
        return new Gson().toJson(jsonList);
    }

    /**
     * Runs on TaskExecutor from onSetup. It writes the shared discountResults field before
     * posting, so the field is already set when either message is sent. A null reply and an empty
     * reply both post 4114; any non-empty list posts 4113.
     */
    private class DiscountTask implements Runnable {

        String orderJson;

        public DiscountTask(String str) {
            orderJson = str;
        }

        @Override
        public void run() {
            discountResults = localDataManager.getOrderItemAmount(orderJson);
            if (discountResults == null || discountResults.size() == 0) {
                ViewUtils.sendMessage(handler, 4114);
            } else {
                ViewUtils.sendMessage(handler, 4113);
            }
        }
    }

    /**
     * Same loop as buildDiscountJson, but each PromoteStock carries only the goods number.
     */
    private String buildPromoteJson() {
        List<PromoteStock> jsonList = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); i++) {
            PromoteStock promoteStock = new PromoteStock();
            promoteStock.setGoodsId(cartItems.get(i).getPrd_no());
            jsonList.add(promoteStock);
        }
        return new Gson().toJson(jsonList);
    }

    /**
     * Leaves the checkStockQty reply in stockResult and posts 4097 whenever a list comes back,
     * even an empty one; 4098 is posted only for null.
     */
    class PromoteStockTask implements Runnable {

        public PromoteStockTask() {
        }

        @Override
        public void run() {
            String promoteJson = buildPromoteJson();
            stockResult = localDataManager.checkStockQty(promoteJson);
            if (stockResult == null) {
                ViewUtils.sendMessage(handler, 4098);
            } else {
                ViewUtils.sendMessage(handler, 4097);
            }
        }
    }

    /**
     * Fills the three thumbnail slots from the first three cart items. For item i, slots up to i+1
     * are shown and the later ones hidden, and each iteration overwrites the visibility set by
     * earlier ones. With an empty list all six views are hidden and the count reads 共0种. Example:
     * with two items, the second having no image URL and category 40, thumbnails 1 and 2 and
     * badges 1 and 2 end visible, and slot 3 and badge 3 end hidden.
     */
    private void refreshGoodsImages() {
        if (cartItems.size() == 0) {
            goodsImage1.setVisibility(View.GONE);
            goodsImage2.setVisibility(View.GONE);
            goodsImage3.setVisibility(View.GONE);
            promoImage1.setVisibility(View.GONE);
            promoImage2.setVisibility(View.GONE);
            promoImage3.setVisibility(View.GONE);
        }
        for (int i = 0; i < cartItems.size(); i++) {
            // Stops after index 2 because there are only three slots; the count text below still
            // uses the full list size.
            if (i > 2) break;
            // A null or empty URL gets the bundled placeholder drawable. In this branch every
            // badge up to slot i+1 follows item i's category alone, and the rest are hidden.
            if (cartItems.get(i).getPrd_url() == null || "".equals(cartItems.get(i).getPrd_url())) {
                if (i == 0) {
                    goodsImage1.setImageResource(R.drawable.product_detail_defult);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage2.setVisibility(View.GONE);
                    goodsImage3.setVisibility(View.GONE);
                    // Category codes from 39 to 43 inclusive switch the promotion badge on.
                    if (cartItems.get(i).getPrd_catem() >= 39
                            && cartItems.get(i).getPrd_catem() <= 43) {
                        promoImage1.setVisibility(View.VISIBLE);
                        promoImage2.setVisibility(View.GONE);
                        promoImage3.setVisibility(View.GONE);
                    } else {
                        promoImage1.setVisibility(View.GONE);
                        promoImage2.setVisibility(View.GONE);
                        promoImage3.setVisibility(View.GONE);
                    }
                } else if (i == 1) {
                    goodsImage2.setImageResource(R.drawable.product_detail_defult);
                    goodsImage2.setVisibility(View.VISIBLE);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage3.setVisibility(View.GONE);
                    if (cartItems.get(i).getPrd_catem() >= 39
                            && cartItems.get(i).getPrd_catem() <= 43) {
                        promoImage1.setVisibility(View.VISIBLE);
                        promoImage2.setVisibility(View.VISIBLE);
                        promoImage3.setVisibility(View.GONE);
                    } else {
                        promoImage1.setVisibility(View.GONE);
                        promoImage2.setVisibility(View.GONE);
                        promoImage3.setVisibility(View.GONE);
                    }
                } else {
                    goodsImage3.setImageResource(R.drawable.product_detail_defult);
                    goodsImage3.setVisibility(View.VISIBLE);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage2.setVisibility(View.VISIBLE);
                    if (cartItems.get(i).getPrd_catem() >= 39
                            && cartItems.get(i).getPrd_catem() <= 43) {
                        promoImage1.setVisibility(View.VISIBLE);
                        promoImage2.setVisibility(View.VISIBLE);
                        promoImage3.setVisibility(View.VISIBLE);
                    } else {
                        promoImage1.setVisibility(View.GONE);
                        promoImage2.setVisibility(View.GONE);
                        promoImage3.setVisibility(View.GONE);
                    }
                }
            } else {
                if (i == 0) {
                    // The address is the stored file server URL followed by the item's path,
                    // joined in the shared stringBuilder; here only badge i changes, so earlier
                    // badges keep whatever state they had.
                    imageLoader.
                            displayImage(FormatUtils.
                                            concatStrings(stringBuilder,
                                                    String.valueOf(fileServerUrl),
                                                    cartItems.get(i).getPrd_url()),
                                    null, goodsImage1);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage2.setVisibility(View.GONE);
                    goodsImage3.setVisibility(View.GONE);
                    if (cartItems.get(i).getPrd_catem() >= 39
                            && cartItems.get(i).getPrd_catem() <= 43) {
                        promoImage1.setVisibility(View.VISIBLE);
                    } else {
                        promoImage1.setVisibility(View.GONE);
                    }

                } else if (i == 1) {
                    imageLoader.
                            displayImage(FormatUtils.
                                            concatStrings(stringBuilder,
                                                    String.valueOf(fileServerUrl),
                                                    cartItems.get(i).getPrd_url()),
                                    null, goodsImage2);
                    goodsImage2.setVisibility(View.VISIBLE);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage3.setVisibility(View.GONE);
                    if (cartItems.get(i).getPrd_catem() >= 39
                            && cartItems.get(i).getPrd_catem() <= 43) {
                        promoImage2.setVisibility(View.VISIBLE);
                    } else {
                        promoImage2.setVisibility(View.GONE);
                    }

                } else {
                    imageLoader.
                            displayImage(FormatUtils.
                                            concatStrings(stringBuilder,
                                                    String.valueOf(fileServerUrl),
                                                    cartItems.get(i).getPrd_url()),
                                    null, goodsImage3);
                    goodsImage3.setVisibility(View.VISIBLE);
                    goodsImage1.setVisibility(View.VISIBLE);
                    goodsImage2.setVisibility(View.VISIBLE);
                    if (cartItems.get(i).getPrd_catem() >= 39
                            && cartItems.get(i).getPrd_catem() <= 43) {
                        promoImage3.setVisibility(View.VISIBLE);
                    } else {
                        promoImage3.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Counts distinct cart lines, not the quantities ordered.
        goodsCountTv.setText("共" + cartItems.size() + "种");
    }

    /**
     * Posts 4103 before the blocking submit call. It then posts 4101 when no result comes back,
     * 4099 with the result for code "2000", and 4100 for code "1003"; any other code posts nothing
     * more. The version code is sent as text, "0" when the package lookup failed.
     */
    class SubmitOrderTask implements Runnable {
        String orderJson;

        public SubmitOrderTask(String str) {
            orderJson = str;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(4103);
            WebResult webResult = localDataManager.submitOptionalOrder(orderJson, String.valueOf(getVersionCode()));
            if (webResult == null) {
                ViewUtils.sendMessage(handler,
                        4101);
            } else {
                if ("2000".equals(webResult.getCode())) {
                    ViewUtils.sendMessage(handler,
                            4099, webResult);
                } else if ("1003".equals(webResult.getCode())) {
                    ViewUtils.sendMessage(handler,
                            4100, webResult);
                }
            }
        }
    }

    /**
     * The amount is factTotal rounded to two places, and both phone fields get the same number.
     * Delivery joins address, contact and phone with commas, and any placeholder texts set in
     * initView are included. Each subtotal uses the list price, not the discounted one: price "15"
     * and quantity "2" give 30.0. A price or quantity that isn't numeric makes parseDouble or
     * parseInt throw NumberFormatException.
     */
    String buildOrderJson(String payWay) {
        SubmitOrderEntity submitOrderEntity = new SubmitOrderEntity();
        submitOrderEntity.setUserId(user.getUserId());
        submitOrderEntity.setUserName(user.getUserName());
        submitOrderEntity.setAmount(String.valueOf(CommonUtils.roundToTwoDecimals(factTotal)));
        submitOrderEntity.setTelephone(phone);
        submitOrderEntity.setIsPaid("0");
        submitOrderEntity.setPhone(phone);
        submitOrderEntity.setContact(contact);
        submitOrderEntity.setAds(address);
        submitOrderEntity.setSource("APP");
        submitOrderEntity.setPayWay(payWay);
        submitOrderEntity.setDelivery(address +
                "," + contact +
                "," + phone);
        List<SubmitOrderEntity.OrderItemBean> orderItemBeans = new ArrayList<>();

        for (int i = 0; i < cartItems.size(); i++) {
            SubmitOrderEntity.OrderItemBean orderItemBean = new SubmitOrderEntity.OrderItemBean();
            orderItemBean.setGoodsNo(cartItems.get(i).getPrd_no());
            orderItemBean.setGoodsName(cartItems.get(i).getPrd_name());
            orderItemBean.setDisPrice(Double.parseDouble(cartItems.get(i).getPrd_dis_price()));
            orderItemBean.setPrice(Double.parseDouble(cartItems.get(i).getPrd_price()));
            orderItemBean.setQty(Integer.parseInt(cartItems.get(i).getPrd_puramt()));
            orderItemBean.setUnit(cartItems.get(i).getPkgUnit());
            orderItemBean.setSubtotal(Double.parseDouble(cartItems.get(i).getPrd_price())
                    * Integer.parseInt(cartItems.get(i).getPrd_puramt()));
            orderItemBeans.add(orderItemBean);
        }
        submitOrderEntity.setItems(orderItemBeans);
        return new Gson().toJson(submitOrderEntity);
    }

    /**
     * Must run before initView, which reads user and date and draws thumbnails from cartItems. The
     * user is looked up by the userId kept in the setting preferences, and a missing groups extra
     * leaves cartItems empty rather than null.
     */
    private void initOrderData() {
        cartItems = new ArrayList<>();
        promoteStocks = new ArrayList<>();
        discountList = new ArrayList<>();
        ShopDao shopDao = new ShopDao(this);
        PrefsHelper settings = new PrefsHelper(this.getApplicationContext(), "setting");
        user = shopDao.getUser(String.valueOf(settings.get("userId", String.class)));
        date = getIntent().getStringExtra("date");
        cartGroups = (List<CartGroupType>) getIntent().getSerializableExtra("groups");
        if (cartGroups != null) {
            for (int i = 0; i < cartGroups.size(); i++) {
                // The inner bound comes from getChildrenCount while the items come from
                // getChildren, so the two must agree.
                for (int j = 0; j < cartGroups.get(i).getChildrenCount(); j++) {
                    // Only a checked flag of exactly 1 selects the item.
                    if (cartGroups.get(i).getChildren().get(j).getIsChecked() == 1) {
                        cartItems.add(cartGroups.get(i).getChildren().get(j));
                    }
                }
            }
        }
    }

    protected void initView() {
        initActionBar(1);
        titleText.setText(getResources().getString(R.string.confirmorder));
        initLoadingViews();
        settings = new PrefsHelper(this, "setting");
        fileServerUrl = (String) settings.get("fileSerUrl", String.class);
        imageLoader = new ImageLoader(this, 2);
        loadingDialog = new LoadingDialog(this, "订单提交中...");
        loadingDialog.setCancelable(false);
        purchaseInfoNameTv = (TextView) findView(R.id.purchase_info_name);
        TextView addressTv = (TextView) findView(R.id.address_tv);
        goodsCountTv = (TextView) findView(R.id.goods_count_total);
        factPriceTotalTv = (TextView) findView(R.id.fact_price_total);
        goodsPriceTotalTv = (TextView) findView(R.id.goods_price_total_text);
        deliverDateTv = (TextView) findView(R.id.deliver_date_tv);
        promptLay = (LinearLayout) findView(R.id.prompt_lay);
        promptTv = (AlwaysMarqueeTextView) findView(R.id.prompt_tv);
        payTv = (TextView) findView(R.id.pay_tv);
        deliveryTv = (TextView) findView(R.id.delivery_tv);
        goodsImage1 = (ImageView) findView(R.id.goods_image1);
        goodsImage2 = (ImageView) findView(R.id.goods_image2);
        goodsImage3 = (ImageView) findView(R.id.goods_image3);
        promoImage1 = (ImageView) findView(R.id.promotion_goods_iv1);
        promoImage2 = (ImageView) findView(R.id.promotion_goods_iv2);
        promoImage3 = (ImageView) findView(R.id.promotion_goods_iv3);
        if (payType == 0) {
            payTv.setText(R.string.payonline);
        } else if (payType == 1) {
            payTv.setText(R.string.payarrive);
        } else if (payType == 2) {
            payTv.setText(R.string.payonPeriod);
        }

        goodsInfoLay = (RelativeLayout) findView(R.id.goods_info_lay);
        submitOrderLay = (RelativeLayout) findView(R.id.submit_order_lay);
        payDeliveryLay = (RelativeLayout) findView(R.id.pay_delivery_lay);
        purchaseInfoLay = (RelativeLayout) findView(R.id.purchase_info);
        contentLay = (RelativeLayout) findView(R.id.content_lay);
        // Null fields first become 暂无信息. The empty checks below then give each field its own
        // placeholder; a value that started as null is no longer empty, so it keeps 暂无信息.
        contact = user.getContact() == null ? "暂无信息" : user.getContact();
        phone = user.getPhone() == null ? "暂无信息" : user.getPhone();
        address = user.getUserAds() == null ? "暂无信息" : user.getUserAds();
        address = "".equals(address) ? "暂无地址" : address;
        contact = "".equals(contact) ? "暂无姓名" : contact;
        phone = "".equals(phone) ? "暂无联系电话" : phone;

        addressTv.setText("收货地址: " + address);
        purchaseInfoNameTv.setText("收货人 : " + contact
                + "    联系电话: "
                + phone);
        String deliverData = "";
        String simpleDate = "";
        // The cutoff uses the device's current hour, while the shown date counts forward from the
        // date extra. Saturday always gives two days ahead. Friday at 17:00 or later gives three
        // days, and earlier gives one. Any other day at 17:00 or later gives two days, and earlier
        // gives one. Example: a weekday at 18:00 picks 后天 and the extra's date plus 48 hours.
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String weekDay = DateUtils.getWeekDay(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (weekDay.equals("星期六")) {
            deliverData = "后天";
            try {
                Date d = simpleDateFormat.parse(date);
                // 48 hours is 172,800,000 ms and 72 hours is 259,200,000 ms; both fit in an int,
                // so the int product does not overflow.
                simpleDate = simpleDateFormat.format(new Date(d.getTime() + 1000 * 60 * 60 * 48));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (weekDay.equals("星期五")) {
            if (hour >= 17) {
                deliverData = "大后天";
                try {
                    Date d = simpleDateFormat.parse(date);
                    simpleDate = simpleDateFormat.format(new Date(d.getTime() + 1000 * 60 * 60 * 72));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (hour < 17) {
                deliverData = "明天";
                try {
                    Date d = simpleDateFormat.parse(date);
                    simpleDate = simpleDateFormat.format(new Date(d.getTime() + 1000 * 60 * 60 * 24));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (hour >= 17) {
                deliverData = "后天";
                try {
                    Date d = simpleDateFormat.parse(date);
                    simpleDate = simpleDateFormat.format(new Date(d.getTime() + 1000 * 60 * 60 * 48));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (hour < 17) {
                deliverData = "明天";
                try {
                    Date d = simpleDateFormat.parse(date);
                    simpleDate = simpleDateFormat.format(new Date(d.getTime() + 1000 * 60 * 60 * 24));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        deliverDateTv.setText(deliverData + " " + simpleDate);
        refreshGoodsImages();


        // Each tappable section gets its own listener object; only the receiver section goes
        // through this activity's onClick.
        goodsInfoLay.setOnClickListener(new GoodsManifestClickListener(this));
        payDeliveryLay.setOnClickListener(new PayTypeClickListener(this));
        purchaseInfoLay.setOnClickListener(this);
        submitOrderLay.setOnClickListener(new SubmitOrderClickListener(this));
    }

    /**
     * The dialog is not cancelable, so one of the two buttons must be chosen; its message text is
     * fixed and does not read payType.
     */
    final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setTitle("您确定下单吗？").setMessage("您选择了货到付款")
                .setPositiveButton("确认下单", new OrderConfirmDialogListener(this))
                .setNegativeButton("取消", new DialogDismissListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Parses each amount string in discountList and adds them, so a non-numeric amount throws.
     * Example: amounts "10.5" and "4.25" give 14.75. The total is reset to 0 first, so an empty
     * list yields 0.
     */
    public void calcFactTotal() {
        factTotal = 0;
        for (int i = 0; i < discountList.size(); i++) {
            factTotal += Double.parseDouble(discountList.get(i).getAmount());
        }
        factPriceTotalTv.setText("实付款 : ￥" + CommonUtils.roundToTwoDecimals(factTotal));
    }

    /**
     * Multiplies discounted price by quantity for each line and sums the results: 12.5 × 3 plus 2
     * × 1 gives 39.5. It writes to goodsPriceTotalTv, so onCreate calls it after initView.
     */
    public void calcGoodsTotal() {
        goodsTotal = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            PrdCart prdCart = cartItems.get(i);
            goodsTotal += Double.parseDouble(prdCart.getPrd_dis_price()) * Integer.parseInt(prdCart.getPrd_puramt());
        }
        goodsPriceTotalTv.setText("￥" + CommonUtils.roundToTwoDecimals(goodsTotal));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code: RESULT_OK carries pay and delivery
        // choices and 2 carries a new name and phone. Both branches read data's extras, so data
        // must be present.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                payType = bundle.getInt("paytype", 0);
                deliveryType = bundle.getInt("deliverytype", 0);
                // A payType of 2 leaves the pay label unchanged.
                if (payType == 0) {
                    payTv.setText(R.string.payonline);
                } else if (payType == 1) {
                    payTv.setText(R.string.payarrive);
                }
                if (deliveryType == 0) {
                    deliveryTv.setText(R.string.deliverydoor);
                } else if (deliveryType == 1) {
                    deliveryTv.setText(R.string.shopget);
                }
                break;
            case 2:
                // receiver name and phone were changed
                Bundle b = data.getExtras();
                // The default applies only when the key is absent or maps to null; the new values
                // flow into buildOrderJson.
                this.contact = b.getString("name", "暂无信息");
                this.phone = b.getString("phone", "暂无信息");
                purchaseInfoNameTv.setText("收货人 : " + contact + "    联系电话: "
                        + phone);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first. The contact editor starts with request code 1, and
        // onActivityResult matches its reply by result code.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.purchase_info:
                Intent intent = new Intent(this, EditContactInfoActivity.class);
                intent.putExtra("name", contact);
                intent.putExtra("phone", phone);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: data before views, totals after views, and the discount request last,
        // once cartItems is filled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        activity = this;
        initOrderData();
        initView();
        calcGoodsTotal();
        onSetup();
    }

    @Override
    protected void onSetup() {
        String discountJson = buildDiscountJson();
        TaskExecutor.execute(new DiscountTask(discountJson));
    }

    /**
     * Calls isExistDelivery and posts 4117 with the response, or 4118 with null when none comes
     * back.
     */
    class PromoteCheckTask implements Runnable {

        @Override
        public void run() {
            ResponseBean responseBean = localDataManager.isExistDelivery();
            if (responseBean == null) {
                ViewUtils.sendMessage(handler, 4118, null);
            } else {
                ViewUtils.sendMessage(handler, 4117, responseBean);
            }
        }
    }

    /**
     * Makes the same call as PromoteCheckTask but posts 4115 or 4116, so the two requests arrive
     * under different codes.
     */
    class DiscountCheckTask implements Runnable {
        @Override
        public void run() {
            ResponseBean responseBean = localDataManager.isExistDelivery();
            if (responseBean == null) {
                ViewUtils.sendMessage(handler, 4116, null);
            } else {
                ViewUtils.sendMessage(handler, 4115, responseBean);
            }
        }
    }

    @Override
    protected void onDestroy() {
        imageLoader.stop();
        super.onDestroy();
    }
}
