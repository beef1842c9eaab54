/*
 * Shows the confirmation screen for a recommended order, then builds the JSON order that gets
 * submitted. onCreate first reads the goods, date, discount and order fields from the launching
 * Intent, and the current user from ShopDao. It then fills the views, totals the goods, and starts
 * a background coupon fetch. Background Runnables report back only through handler20. Child
 * screens send their changes back through onActivityResult, which is keyed by result code. The
 * amount to pay is always discountAmount minus couponsDiscount, both when it is shown and in
 * buildOrderJson.
 */
package com.beltarel.ui.classify;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.ExchangeItem;
import com.beltarel.entity.OrderRecomendBean;
import com.beltarel.entity.OrderRecomendResult;
import com.beltarel.entity.PrizeGoods;
import com.beltarel.entity.ResponseCoupons;
import com.beltarel.entity.TUserEntity;
import com.beltarel.entity.shop.CommonJson4List;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.entity.shop.SubmitOrderEntity;
import com.beltarel.ui.PayTypeSelectActivity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class RecomendOrderConfirmActivity extends BaseActivity {
	private TextView purchaseInfoNameText;
	private TextView addressText;
	private TextView goodsCountText;
	private TextView prizeGoodsCountText;
	private TextView factPriceTotalText;
	private TextView deliverDateText;
	private TextView payText;
	private TextView deliveryText;
	/**
	 * Shows the coupon state that onActivityResult writes in result case 3.
	 */
	TextView useCouponsValueText;
	
	private ImageView goodsImageView1;
	private ImageView goodsImageView2;
	private ImageView goodsImageView3;
	private ImageView prizeGoodsImageView1;
	private ImageView prizeGoodsImageView2;
	private ImageView prizeGoodsImageView3;
	private RelativeLayout goodsInfoLayout;
	private RelativeLayout prizeGoodsInfoLayout;
	private RelativeLayout submitOrderLayout;
	private RelativeLayout payDeliveryLayout;
	RelativeLayout useCouponsLayout;
	private RelativeLayout cashPrizeLayout;
	private RelativeLayout purchaseInfoLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout goodsPriceTotalLayout;

	private TUserEntity currentUser;
	private PrefsHelper settingsPrefs;
	private ImageLoader imageLoader;
	
	/**
	 * Filled from the Intent extra "allGoods" and replaced in result case 5. calcGoodsTotal,
	 * refreshGoodsImages and buildOrderJson all loop over it without a null check, so it must be
	 * non-null before initView runs.
	 */
	List<RecomOrderEntity.Order.Goods> goodsList ;
	private List<PrizeGoods> prizeGoodsList;
	
	/**
	 * orderType and orderFrom are copied unchanged from the Intent into the submitted order.
	 */
	String orderType;
	private String orderFrom;
	/**
	 * Rounded sum of discountedGoodsTotal and fullPriceGoodsTotal; case 5 subtracts rebate from it
	 * to get discountAmount.
	 */
	Double goodsTotal = 0.0;
	/**
	 * Stays -1 when the Intent has no "forecastId", and is then submitted as the text "-1".
	 */
	private int forecastId;
	double selectedAmount;
	private String fileServerUrl = "";
	private String contact;
	private String phone;
	private String address;
	private String deliveryDate;
	/**
	 * Together with the selected coupons, decides the IsDiscount flag in buildOrderJson.
	 */
	private boolean hasDiscount;
	/**
	 * Written by CouponsFetchTask on a worker thread and by result case 3 on the UI thread.
	 */
	List<ResponseCoupons> couponsList ;
	
	
	LoadingDialog loadingDialog = null;

	
	/**
	 * Sum of the values of the checked coupons. Result case 3 resets it to 0 and adds them up
	 * again, so coupons are never counted twice.
	 */
	int couponsDiscount = 0;
	/**
	 * The amount before coupons. It starts as the Intent's "disCountAmt" and result case 5 sets it
	 * to goodsTotal minus rebate.
	 */
	double discountAmount = 0.0;
	private double rebate = 0.0;
	

	boolean extraFlag;
	private double extraDiscount = 0.0;
	/**
	 * These two accumulate in calcGoodsTotal without being reset there, so that method runs only
	 * once, from onCreate. Case 5 zeroes them itself before summing again.
	 */
	private double discountedGoodsTotal = 0.0;
	private double fullPriceGoodsTotal = 0.0;
	
	/**
	 * Stays null until result case 3 runs; buildOrderJson treats null and empty the same way.
	 */
	List<SubmitOrderEntity.CouponsItem> selectedCoupons;
	private List<ExchangeItem> exchangeItems;
	/**
	 * Starts at 1, so initView first shows R.string.payarrive. 0 shows payonline and 2 shows
	 * payonPeriod.
	 */
	int payType = 1;
	/**
	 * 0 shows R.string.deliverydoor and 1 shows R.string.shopget in onActivityResult.
	 */
	private int deliveryType = 0;
	
	
	/**
	 * Must run before initView, which reads currentUser and deliveryDate. When no userId is
	 * stored, the + "" concatenation passes the text "null" to getUser.
	 */
	private void loadIntentData(){
		currentUser = new ShopDao(RecomendOrderConfirmActivity.this).getUser(new PrefsHelper(getApplicationContext(), "setting")
				.get("userId", String.class)+"");
		// An unchecked cast of a Serializable extra. A missing extra leaves goodsList null.
		goodsList = (List<RecomOrderEntity.Order.Goods>)getIntent().getSerializableExtra("allGoods");
        deliveryDate = getIntent().getStringExtra("date");
        hasDiscount = getIntent().getBooleanExtra("hasDiscount",false);
        com.litesuits.a.a.a.b("4444", "hasDiscount ="+hasDiscount);
        forecastId = getIntent().getIntExtra("forecastId", -1);
        // Both amounts default to 0 when the extra is absent.
        discountAmount = getIntent().getDoubleExtra("disCountAmt", 0d);
        selectedAmount = getIntent().getDoubleExtra("amtSel", 0d);
        orderFrom = getIntent().getStringExtra("orderFrom");
        orderType = getIntent().getStringExtra("orderType");
        extraFlag = getIntent().getBooleanExtra("flag", false);
	}


	/**
	 * Rounds each operand to two decimals, subtracts, and rounds again. For example,
	 * discountAmount 58.5 with couponsDiscount 10 shows 实付款: ￥48.5. There is no lower bound, so
	 * coupons worth more than the amount give a negative figure.
	 */
	public void refreshPayAmount() {
		double factPay = CommonUtils.roundToTwoDecimals(discountAmount) - CommonUtils.roundToTwoDecimals(couponsDiscount) ;
		factPriceTotalText.setText("实付款: ￥" + CommonUtils.roundToTwoDecimals(factPay ));
	}
	
	/**
	 * Splits the lines by discount: a discount below 1 means the line is charged discount ×
	 * prePrice × saleVol, otherwise prePrice × saleVol, and each line is rounded before it is
	 * added. For example, 0.8 × 12.5 × 3 = 30.0 plus a full-price 4 × 2 = 8.0 gives goodsTotal
	 * 38.0. A prePrice that is not numeric throws NumberFormatException. The method leaves
	 * discountAmount, and so the displayed payment, unchanged.
	 */
	public void calcGoodsTotal() {
		for (int i = 0; i < goodsList.size(); i++) {
			if (goodsList.get(i).getDiscount() < 1) {
				discountedGoodsTotal += CommonUtils
						.roundToTwoDecimals(goodsList.get(i).getDiscount()
								* Double.parseDouble(goodsList.get(i).getPrePrice())
								* goodsList.get(i).getSaleVol());
			} else {
				fullPriceGoodsTotal += CommonUtils.roundToTwoDecimals((Double
						.parseDouble(goodsList.get(i).getPrePrice())
						* goodsList.get(i).getSaleVol()));
			}
		}
		goodsTotal = CommonUtils.roundToTwoDecimals(discountedGoodsTotal
				+ fullPriceGoodsTotal);

	}

	/**
	 * Gathers user, contact, pay way, goods lines, coupons and prize exchanges into a
	 * SubmitOrderEntity and returns its Gson JSON. The payType parameter hides the int field of
	 * the same name, and only the string passed in is sent.
	 */
	String buildOrderJson(String payType, List<SubmitOrderEntity.CouponsItem> selectedCoupons) {
		SubmitOrderEntity submitOrderEntity = new SubmitOrderEntity();
		submitOrderEntity.setUserId(currentUser.getUserId());
		submitOrderEntity.setUserName(currentUser.getUserName());
		// Uses the same formula as refreshPayAmount, so the amount submitted matches the amount
		// shown, but without the final rounding.
		submitOrderEntity.setAmount(String.valueOf(CommonUtils.roundToTwoDecimals(discountAmount)-CommonUtils.roundToTwoDecimals(couponsDiscount)));
		submitOrderEntity.setTelephone(phone);
		submitOrderEntity.setIsPaid("0");
		// Telephone and phone both carry the single phone value. Contact details may hold the
		// "暂无…" placeholders that initView set.
		submitOrderEntity.setPhone(phone);
		submitOrderEntity.setContact(contact);
		submitOrderEntity.setAds(address);
		submitOrderEntity.setSource("APP");
		// 有折扣或选了优惠券即为享受优惠
		if(!hasDiscount && ( (selectedCoupons == null) || (selectedCoupons != null && selectedCoupons.size() <= 0 ) )){
			submitOrderEntity.setIsDiscount("N");
		}else{
			submitOrderEntity.setIsDiscount("Y");
		}
		submitOrderEntity.setPayWay(payType);
		submitOrderEntity.setForecastId(forecastId + "");
		submitOrderEntity.setDeliveryDate(deliveryDate);
		submitOrderEntity.setOrderFrom(orderFrom);
		submitOrderEntity.setOrderType(orderType);
		// Address, contact and phone joined by commas, placeholders included.
		submitOrderEntity.setDelivery(address + "," + contact + "," + phone);
		List<SubmitOrderEntity.OrderItemBean> itemList = new ArrayList<SubmitOrderEntity.OrderItemBean>();

		for (int i = 0; i < goodsList.size(); i++) {
			SubmitOrderEntity.OrderItemBean orderItemBean = new SubmitOrderEntity.OrderItemBean();
			orderItemBean.setGoodsNo(goodsList.get(i).getId()
					+ "");
			orderItemBean.setGoodsName(goodsList.get(i).getName());
			orderItemBean.setQty(goodsList.get(i).getSaleVol());
			orderItemBean.setUnit(goodsList.get(i).getPkgUnit());
			double lineSubtotal;
			// Same split as calcGoodsTotal. For a discounted line, DisPrice is discount ×
			// prePrice, Price is discount × price, and the subtotal uses prePrice. For example,
			// discount 0.8, prePrice 12.5 and saleVol 3 give DisPrice 10.0 and subtotal 30.0.
			// Full-price lines send the parsed prices unchanged.
			if (goodsList.get(i).getDiscount() < 1) {
				orderItemBean.setDisPrice(CommonUtils.roundToTwoDecimals(goodsList.get(i).getDiscount()*Double.parseDouble(goodsList.get(i).getPrePrice())));
				orderItemBean.setPrice(CommonUtils.roundToTwoDecimals(goodsList.get(i).getDiscount() *Double.parseDouble(goodsList.get(i).getPrice())) );
				lineSubtotal=CommonUtils.roundToTwoDecimals(goodsList.get(i).getSaleVol()*goodsList.get(i).getDiscount()*Double.parseDouble(goodsList.get(i).getPrePrice()));
			} else {
				orderItemBean.setDisPrice(Double.parseDouble(goodsList.get(i).getPrePrice()));
				orderItemBean.setPrice(Double.parseDouble(goodsList.get(i).getPrice()) );
				lineSubtotal=CommonUtils.roundToTwoDecimals(goodsList.get(i).getSaleVol()*Double.parseDouble(goodsList.get(i).getPrePrice()));
			}
			
			orderItemBean.setSubtotal(CommonUtils.roundToTwoDecimals(lineSubtotal)); 
			itemList.add(orderItemBean);
		}

		submitOrderEntity.setItems(itemList);
		submitOrderEntity.setCouponsItem(selectedCoupons);
		// Exchange items are attached only when at least one prize is chosen; otherwise the
		// exchange field is never set. exchangeItems is rebuilt on each call.
		if (null!=prizeGoodsList&&prizeGoodsList.size()>0) {
			exchangeItems = new ArrayList<ExchangeItem>();
			for (int i = 0; i < prizeGoodsList.size(); i++) {
				ExchangeItem exchangeItem=new ExchangeItem();
				LogUtils.logDebugUtil(prizeGoodsList.get(i).getExchangeQty()+"prizeGoods.get(i).getExchangeQty() == ");
				// An empty exchange quantity falls back to goodsQty. A null one is not equal to ""
				// and is passed on as null.
				if("".equals(prizeGoodsList.get(i).getExchangeQty())){
					exchangeItem.setExchangeQty(prizeGoodsList.get(i).getGoodsQty());
				}else{
					exchangeItem.setExchangeQty(prizeGoodsList.get(i).getExchangeQty());
				}
				
				// Every prize needs non-null getGoodsExchange() and getGoods() results, or these
				// calls throw.
				exchangeItem.setExchangeRuleId(prizeGoodsList.get(i).getGoodsExchange().getId());
				exchangeItem.setExchangeUnit(prizeGoodsList.get(i).getGoodsExchange().getExchangeUnit());
				exchangeItem.setGoodsId(prizeGoodsList.get(i).getGoods().getGoodsId());
				exchangeItem.setGoodsName(prizeGoodsList.get(i).getGoods().getGoodsName());
				exchangeItem.setGoodsQty(prizeGoodsList.get(i).getGoodsQty());
				exchangeItem.setPname(prizeGoodsList.get(i).getGoodsExchange().getPname());
				exchangeItems.add(exchangeItem);
			}
			submitOrderEntity.setOrderExchangeItemJson(exchangeItems);
		}

		Gson gson = new Gson();
		String jsonJsonStr = gson.toJson(submitOrderEntity);
		LogUtils.logDebugUtil("json == " + jsonJsonStr);

		return jsonJsonStr;
	}

	/**
	 * Submits an order id with the app version code and turns the response code into a message on
	 * handler20. Every outcome is reported through that handler rather than by touching views from
	 * the worker thread.
	 */
	class OrderRecomendTask implements Runnable {
		String orderId;

		public OrderRecomendTask(String orderId) {
			this.orderId = orderId;
		}


		@Override
		public void run() {
			// Sent before the blocking call, so the handler hears of the request before any result
			// arrives.
			handler20.sendEmptyMessage(65543);
			
			// A blocking call. It needs a non-null result, because getCode is called on it
			// directly.
			OrderRecomendBean orderRecomendBean = localDataManager.submitRecommendedOrder(orderId, getVersionCode()+"");

				// Routes by code: null sends 65541 and "2000" sends 65539, "1003" sends 65540,
				// "1007" sends 65542 carrying the first data entry, and "1008" sends 65545. Any
				// other code sends nothing.
				if (orderRecomendBean.getCode() == null) {
					ViewUtils.sendMessageWithObject(handler20, 65541, orderRecomendBean.getMsg());
				} else {
					if (("2000").equals(orderRecomendBean.getCode())) {
						ViewUtils.sendMessageWithObject(handler20, 65539, orderRecomendBean.getMsg());
					} else if ("1003".equals(orderRecomendBean.getCode())) {
						ViewUtils.sendMessageWithObject(handler20, 65540, orderRecomendBean.getMsg());
					} else if ("1007".equals(orderRecomendBean.getCode())) {
						List<OrderRecomendResult> result = orderRecomendBean.getData();
						// Code "1007" needs at least one data entry, otherwise get(0) throws.
						ViewUtils.sendMessageWithObject(handler20, 65542, result.get(0));
					}else if("1008".equals(orderRecomendBean.getCode())){
						ViewUtils.sendMessageWithObject(handler20, 65545, orderRecomendBean.getMsg());
					}
				}

		}
	}
	
	/**
	 * Fetches the user's coupons off the UI thread. It runs from onSetup and again after goods
	 * change in result case 5.
	 */
	class CouponsFetchTask implements Runnable {

		@Override
		public void run() {
			CommonJson4List<ResponseCoupons> tCouponsList = localDataManager
					.getCoupons();
			// A null result or code 1000 sends no message at all.
			if (tCouponsList != null && tCouponsList.getCode() != 1000) {
				// Code 2002 sends its message text as 1048579. Any other code with a true status
				// stores the list in couponsList, then sends it as 1048578. A false status is
				// ignored.
				if(String.valueOf(tCouponsList.getCode()).equals("2002")){
					ViewUtils.sendMessageWithObject(handler20,
							1048579, tCouponsList.getMsg());
				}else if (tCouponsList.isStatus()) {
					couponsList = tCouponsList.getData();
					ViewUtils.sendMessageWithObject(handler20,
							1048578, couponsList);
				}
			}

		}
	}
	
	/**
	 * Builds and shows a non-cancelable confirmation dialog. buyType 1 reads cash on delivery, 2
	 * reads credit payment, and any other value reads online payment. Only the confirm listener
	 * receives buyType to carry out the order.
	 */
	final void setupActionBar( int buyType ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false)
				.setTitle("您确定下单吗？")
				.setMessage(buyType==1 ? "您选择了货到付款" :
						(buyType==2 ? "您选择了信用支付" : "您选择了在线支付"))
				.setPositiveButton("确认下单",
						new SubmitTypeConfirmListener(this, buyType))
				.setNegativeButton("取消", new DismissDialogListener(this));

		builder.create().show();

	}
	
	/**
	 * Fills up to three thumbnail slots from the first three goods, each pass setting visibility
	 * for its own count. So one item leaves only slot 1 visible, two leave slots 1 and 2, and
	 * three or more show all three. The URL is used as given, with no fileServerUrl prefix.
	 */
	private void refreshGoodsImages(){
		
		
		if (goodsList.size() == 0 ) {
			goodsImageView1.setVisibility(View.GONE);
			goodsImageView2.setVisibility(View.GONE);
			goodsImageView3.setVisibility(View.GONE);
		}
		// A null or empty image URL shows the product_detail_defult drawable instead, so the slot
		// is never blank.
		for (int i = 0; i < goodsList.size() && i < 3; i++) {
			if (goodsList.get(i).getImgURL() != null
					&& !"".equals(goodsList.get(i).getImgURL())) {
				
				if (i == 0) {
					imageLoader
					.displayImage(
							goodsList.get(i).getImgURL(),
							null,
							goodsImageView1);
					goodsImageView1.setVisibility(View.VISIBLE);
					goodsImageView2.setVisibility(View.GONE);
					goodsImageView3.setVisibility(View.GONE);
				} else if (i == 1) {
					imageLoader
					.displayImage(
							goodsList.get(i).getImgURL(), 
							null,
							goodsImageView2);
					goodsImageView2.setVisibility(View.VISIBLE);
					goodsImageView1.setVisibility(View.VISIBLE);
					goodsImageView3.setVisibility(View.GONE);
				} else {
					imageLoader
					.displayImage(
							goodsList.get(i).getImgURL(), 
							null,
							goodsImageView3);
					goodsImageView3.setVisibility(View.VISIBLE);
					goodsImageView1.setVisibility(View.VISIBLE);
					goodsImageView2.setVisibility(View.VISIBLE);
				}
			} else {
				if (i == 0) {
					goodsImageView1.setImageResource(R.drawable.product_detail_defult);
					goodsImageView1.setVisibility(View.VISIBLE);
					goodsImageView2.setVisibility(View.GONE);
					goodsImageView3.setVisibility(View.GONE);
				} else if (i == 1) {
					goodsImageView2.setImageResource(R.drawable.product_detail_defult);
					goodsImageView2.setVisibility(View.VISIBLE);
					goodsImageView1.setVisibility(View.VISIBLE);
					goodsImageView3.setVisibility(View.GONE);
				} else {
					goodsImageView3.setImageResource(R.drawable.product_detail_defult);
					goodsImageView3.setVisibility(View.VISIBLE);
					goodsImageView1.setVisibility(View.VISIBLE);
					goodsImageView2.setVisibility(View.VISIBLE);
				}
			}
		}
		// Counts every line, so five goods show 共5种 next to three images.
		goodsCountText.setText("共" + goodsList.size() + "种");
				
	}
	
	/**
	 * Uses the same three-slot scheme for prizes, but the URLs go through FormatUtils.concatStrings with
	 * fileServerUrl. The list must not be null. An empty list hides the whole prize section and
	 * leaves the count text as it was.
	 */
	private void updatePrizeGoodsView(List<PrizeGoods> prizeGoods){
		if (prizeGoods.size() == 0 ) {
			prizeGoodsInfoLayout.setVisibility(View.GONE);
			prizeGoodsImageView1.setVisibility(View.GONE);
			prizeGoodsImageView2.setVisibility(View.GONE);
			prizeGoodsImageView3.setVisibility(View.GONE);
		}else{
			for (int i = 0; i <prizeGoods.size() && i < 3; i++) {
				// Set inside the loop, so the section reappears on any non-empty list, even after
				// an earlier empty list hid it.
				prizeGoodsInfoLayout.setVisibility(View.VISIBLE);
				if (prizeGoods.get(i).getGoods().getGoodsPicURL() != null
						&& !"".equals(prizeGoods.get(i).getGoods().getGoodsPicURL())) {
					
					if (i == 0) {
						imageLoader
						.displayImage(
								FormatUtils.concatStrings(stringBuilder, new StringBuilder().append(fileServerUrl).toString(),
										prizeGoods.get(i).getGoods().getGoodsPicURL()),
								null,
								prizeGoodsImageView1);
						prizeGoodsImageView1.setVisibility(View.VISIBLE);
						prizeGoodsImageView2.setVisibility(View.GONE);
						prizeGoodsImageView3.setVisibility(View.GONE);
					} else if (i == 1) {
						imageLoader
						.displayImage(
								FormatUtils.concatStrings(stringBuilder, new StringBuilder().append(fileServerUrl).toString(),
										prizeGoods.get(i).getGoods().getGoodsPicURL()),
								null,
								prizeGoodsImageView2);
						prizeGoodsImageView2.setVisibility(View.VISIBLE);
						prizeGoodsImageView1.setVisibility(View.VISIBLE);
						prizeGoodsImageView3.setVisibility(View.GONE);
					} else {
						imageLoader
						.displayImage(
								FormatUtils.concatStrings(stringBuilder, new StringBuilder().append(fileServerUrl).toString(),
										prizeGoods.get(i).getGoods().getGoodsPicURL()),
								null,
								prizeGoodsImageView3);
						prizeGoodsImageView3.setVisibility(View.VISIBLE);
						prizeGoodsImageView1.setVisibility(View.VISIBLE);
						prizeGoodsImageView2.setVisibility(View.VISIBLE);
					}
				} else {
					if (i == 0) {
						prizeGoodsImageView1.setImageResource(R.drawable.product_detail_defult);
						prizeGoodsImageView1.setVisibility(View.VISIBLE);
						prizeGoodsImageView2.setVisibility(View.GONE);
						prizeGoodsImageView3.setVisibility(View.GONE);
					} else if (i == 1) {
						prizeGoodsImageView2.setImageResource(R.drawable.product_detail_defult);
						prizeGoodsImageView2.setVisibility(View.VISIBLE);
						prizeGoodsImageView1.setVisibility(View.VISIBLE);
						prizeGoodsImageView3.setVisibility(View.GONE);
					} else {
						prizeGoodsImageView3.setImageResource(R.drawable.product_detail_defult);
						prizeGoodsImageView3.setVisibility(View.VISIBLE);
						prizeGoodsImageView1.setVisibility(View.VISIBLE);
						prizeGoodsImageView2.setVisibility(View.VISIBLE);
					}
				}
			}
			// Like the goods count, this reports the full list size even beyond the three shown
			// slots.
			prizeGoodsCountText.setText("共" + prizeGoods.size() + "种");
		}
	}

	/**
	 * The single receiver for both Runnables' messages; OrderConfirmHandler2 is given this
	 * activity. As a field initializer it exists before onCreate runs.
	 */
	private Handler handler20 = new OrderConfirmHandler2(this);

	

	/**
	 * Switches on resultCode, not requestCode, so each child screen is told apart by the result
	 * code it returns. Every case reads intent.getExtras(), so the returned Intent must carry
	 * extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = intent.getExtras();
			// A missing "paytype" becomes 0, shown as online payment. Value 2 has no branch here,
			// so the pay label keeps its previous text.
			payType = bundle.getInt("paytype", 0);
			deliveryType = bundle.getInt("deliverytype", 0);
			if (payType == 0) {
				payText.setText(R.string.payonline);
			} else if (payType == 1) {
				payText.setText(R.string.payarrive);
			} 

			if (deliveryType == 0) {
				deliveryText.setText(R.string.deliverydoor);
			}else if (deliveryType == 1) {
				deliveryText.setText(R.string.shopget);
			}
			break;
		case 2:
			Bundle name = intent.getExtras();
			// Only contact and phone change here. The address and its label stay as initView set
			// them.
			contact = name.getString("name", "暂无信息");
			phone = name.getString("phone", "暂无信息");
			purchaseInfoNameText.setText("收货人 : " + contact + "    " + "联系电话" + ": "
					+ phone);
			break;
		case 3:
			Bundle data = intent.getExtras();
			couponsList =
					(List<ResponseCoupons>) data
					.getSerializable("couponsItems");
			// Rebuilt from scratch on each return, so unchecking a coupon removes it from both
			// selectedCoupons and couponsDiscount. For example, checked coupons worth 5 and 10
			// give couponsDiscount 15, the label 已使用15元, and pay text of discountAmount minus 15.
			selectedCoupons
					= new ArrayList<SubmitOrderEntity.CouponsItem>();
			couponsDiscount = 0;
			for (int i = 0; i < couponsList.size(); i++) {
				if (couponsList.get(i).isChecked()) {
					SubmitOrderEntity.CouponsItem couponsItem = new SubmitOrderEntity.CouponsItem();
					couponsItem.setCouponsId(couponsList.get(i)
							.getCouponsId());
					couponsItem.setCouponsValue(couponsList.get(i)
							.getCouponsValue());
					couponsItem.setShopCouponsId(couponsList.get(i)
							.getShopCouponsId());
					couponsDiscount += couponsList.get(i)
							.getCouponsValue();
					selectedCoupons.add(couponsItem);
				}
			}

			if (couponsList != null && couponsList.size() > 0) {
				if(couponsDiscount == 0){
					useCouponsValueText.setText("未使用优惠券");
				}else{
					useCouponsValueText.setText("已使用" + couponsDiscount + "元");
				}
			} else {
				useCouponsValueText.setText("没有可用优惠券");
			}
			// Must follow the summation loop, since refreshPayAmount reads couponsDiscount.
			refreshPayAmount();
			
			refreshGoodsImages();
			break;

		case 4:
			Bundle prizeordersExchangeItems = intent.getExtras();
			prizeGoodsList=
					(List<PrizeGoods>) prizeordersExchangeItems
					.getSerializable("prizeordersExchangeItems");
			refreshGoodsImages();
			// The returned list must be non-null, because updatePrizeGoodsView calls size() on it
			// directly.
			updatePrizeGoodsView(prizeGoodsList);
			break;
			
		case 5:
			Bundle bundle1 = intent.getExtras();
			goodsList = (List<RecomOrderEntity.Order.Goods>) bundle1
					.getSerializable("allGoodsFromOrderRecomendDialog");
			// The edited goods list arrives with a rebate. The totals are reset and summed again
			// in the same way as calcGoodsTotal, then discountAmount becomes goodsTotal minus
			// rebate. For example, 38.0 - 3.0 gives 35.0.
			rebate = bundle1.getDouble("rebate", 0);
			goodsTotal = 0.0;
			discountedGoodsTotal = 0.0;
			fullPriceGoodsTotal = 0.0;
			for (int i = 0; i < goodsList.size(); i++) {
				if (goodsList.get(i).getDiscount() < 1) {
					discountedGoodsTotal += CommonUtils.roundToTwoDecimals(goodsList.get(i).getDiscount()*Double.parseDouble(goodsList.get(i).getPrePrice())*goodsList.get(i).getSaleVol());
				} else {
					fullPriceGoodsTotal += CommonUtils.roundToTwoDecimals((Double.parseDouble(goodsList.get(i).getPrePrice())
									* goodsList.get(i).getSaleVol()));
				}
			}
			goodsTotal = CommonUtils.roundToTwoDecimals( discountedGoodsTotal+
					fullPriceGoodsTotal);
			discountAmount = CommonUtils.roundToTwoDecimals( goodsTotal - rebate);
			
			LogUtils.logDebugUtil("goods_total_price = " + goodsTotal);
			LogUtils.logDebugUtil("rebate = " + rebate);
			// Coupons are fetched again because the goods, and so the amount, have changed.
			TaskExecutor.execute(new CouponsFetchTask());
			refreshGoodsImages();
			break;
		default:
			break;
		}

	}

	


	/**
	 * Returns 0 when the package lookup throws, because the exception is swallowed.
	 * OrderRecomendTask sends the result as text.
	 */
	private int getVersionCode() {
		int code = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return code;
	}
	

	/**
	 * 主体任务：加载优惠券
	 */
	@Override
	protected void onSetup() {
		TaskExecutor.execute(new CouponsFetchTask());
	}

	/**
	 * Depends on loadIntentData having run: it reads currentUser (a null user throws here),
	 * deliveryDate and goodsList. fileServerUrl loaded here is the prefix that
	 * updatePrizeGoodsView puts before prize image paths.
	 */
	protected void initView() {
		initActionBar(1);
		titleText.setText(getResources()
				.getString(R.string.confirmorder));
		initLoadingViews();
		settingsPrefs = new PrefsHelper(RecomendOrderConfirmActivity.this, "setting");
		fileServerUrl = (String) settingsPrefs.get("fileSerUrl", String.class);
		imageLoader = new ImageLoader(RecomendOrderConfirmActivity.this, 2);
		
		// Non-cancelable, so the user cannot close it by hand while an order is being submitted.
		loadingDialog = new LoadingDialog(this, "订单提交中...");
		loadingDialog.setCancelable(false);
		
		
		purchaseInfoNameText = (TextView) findView(R.id.purchase_info_name);
		addressText = (TextView) findView(R.id.address_tv);
		goodsCountText = (TextView) findView(R.id.goods_count_total);
		prizeGoodsCountText = (TextView) findView(R.id.prizegoods_count_total);
		factPriceTotalText = (TextView) findView(R.id.fact_price_total);
		deliverDateText = (TextView) findView(R.id.deliver_date_tv);
		payText = (TextView) findView(R.id.pay_tv);
		deliveryText = (TextView) findView(R.id.delivery_tv);
		useCouponsValueText = (TextView) findView(R.id.use_coupons_value_tv);
		
		goodsImageView1 = (ImageView) findView(R.id.goods_image1);
		goodsImageView2 = (ImageView) findView(R.id.goods_image2);
		goodsImageView3 = (ImageView) findView(R.id.goods_image3);
		prizeGoodsImageView1 = (ImageView) findView(R.id.prizegoods_image1);
		prizeGoodsImageView2 = (ImageView) findView(R.id.prizegoods_image2);
		prizeGoodsImageView3 = (ImageView) findView(R.id.prizegoods_image3);
		
		goodsInfoLayout = (RelativeLayout) findView(R.id.goods_info_lay);
		prizeGoodsInfoLayout = (RelativeLayout) findView(R.id.prizegoods_info_lay);
		submitOrderLayout = (RelativeLayout) findView(R.id.submit_order_lay);
		payDeliveryLayout = (RelativeLayout) findView(R.id.pay_delivery_lay);
		useCouponsLayout = (RelativeLayout) findView(R.id.use_coupons_lay);
		cashPrizeLayout = (RelativeLayout) findView(R.id.cash_prize_lay);
		purchaseInfoLayout = (RelativeLayout) findView(R.id.purchase_info);
		contentLayout = (RelativeLayout) findView(R.id.content_lay);
		goodsPriceTotalLayout = (RelativeLayout) findView(R.id.goods_price_total_lay);
		goodsPriceTotalLayout.setVisibility(View.GONE);
		
		if (payType == 0) {
			payText.setText(R.string.payonline);
		} else if (payType == 1) {
			payText.setText(R.string.payarrive);
		} else if (payType == 2) {
			payText.setText(R.string.payonPeriod);
		}

		// A null contact field becomes 暂无信息, and an empty one becomes a field-specific
		// placeholder. Either placeholder then flows into buildOrderJson.
		contact = currentUser.getContact() == null ? "暂无信息" : currentUser
				.getContact();
		phone = currentUser.getPhone() == null ? "暂无信息" : currentUser
				.getPhone();
		address = currentUser.getUserAds() == null ? "暂无信息" : currentUser
				.getUserAds();
		if("".equals(address)){
			address = "暂无地址";
		}
		if("".equals(contact)){
			contact = "暂无姓名";
		}
		if("".equals(phone)){
			phone = "暂无联系电话";
		}
		contentLayout.setVisibility(View.VISIBLE);
		addressText.setText("收货地址: " + address);
		purchaseInfoNameText.setText("收货人 : " + contact + "    " + "联系电话" + ": "
				+ phone);

		deliverDateText.setText(deliveryDate);

	
			refreshGoodsImages();
	
		
		// The goods, submit, coupon and prize rows each get a helper listener that holds this
		// activity. Only the pay/delivery row routes to onClick below.
		goodsInfoLayout.setOnClickListener(new GoodsManifestClickListener2(RecomendOrderConfirmActivity.this));
		submitOrderLayout.setOnClickListener(new SubmitOrderClickListener2(RecomendOrderConfirmActivity.this));
		useCouponsLayout.setOnClickListener(new CouponsClickListener(RecomendOrderConfirmActivity.this));
		cashPrizeLayout.setOnClickListener(new CashPrizeClickListener(RecomendOrderConfirmActivity.this));
		payDeliveryLayout.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recom_order_confirm);
		// The order matters. Intent data must be loaded before initView uses it, and
		// refreshPayAmount shows the Intent's disCountAmt with couponsDiscount still 0.
		// calcGoodsTotal then fills only goodsTotal, and onSetup starts the coupon fetch after all
		// views exist.
		activity = this;
		loadIntentData();
		initView();
		refreshPayAmount();
		calcGoodsTotal();
		onSetup();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_delivery_lay:
			// The pay and delivery choice comes back as RESULT_OK, read in onActivityResult.
			Intent intent = new Intent(this, PayTypeSelectActivity.class);
			intent.putExtra("paytype", payType);
			intent.putExtra("deliverytype", deliveryType);
			// The request code 0 is not checked on return; onActivityResult reads only the result
			// code.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the image loader before the activity is torn down, so no image is delivered to a
		// view that is being destroyed.
		imageLoader.stop();
		super.onDestroy();
	}
}
