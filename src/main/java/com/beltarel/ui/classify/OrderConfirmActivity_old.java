/*
 * Shows an order-confirmation screen for the cart lines that were checked, then sends the order.
 * The grouped cart passed in the launching Intent is narrowed to checked items, and those drive
 * the item images, the goods total, the estimated delivery date and the discount request.
 * Background Runnables for discounts, promotion stock and order submission store their results in
 * fields of the activity and report back only by posting numbered messages to orderHandler.
 * onCreate needs a fixed order: initCartData must fill cartItems and user before initViews,
 * updateGoodsTotal and onSetup read them. Results from other screens arrive in onActivityResult,
 * keyed by resultCode, and change the pay and delivery labels, the receiver or the displayed
 * payable amount.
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
import com.beltarel.entity.TUserEntity;
import com.beltarel.entity.WebResult;
import com.beltarel.entity.shop.CartGroupType;
import com.beltarel.entity.shop.DiscountBackEntity;
import com.beltarel.entity.shop.DiscountEntity;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.entity.shop.PromoteStock;
import com.beltarel.entity.shop.SubmitOrderEntity;
import com.beltarel.entity.shop.VerifyValid;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.DateUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderConfirmActivity_old extends BaseActivity {

	private RelativeLayout goodsInfoLayout, submitOrderLayout, payDeliveryLayout, purchaseInfoLayout;
	TextView payText, deliveryTypeText, purchaseInfoNameText, deliverDateText;
	TextView actualPriceTotalText, goodsCountTotalText, goodsPriceTotalText;

	private ImageLoader imageLoader;
	private ImageView goodsImage1, goodsImage2, goodsImage3;

	private PrefsHelper settings;
	private String fileServerUrl = "";
	
	RelativeLayout contentLayout;

	// 选择的付款方式,配送方式 0：先付款 1：货到付款 2：账期支付  0：仓库发货(送货上门) 1：门店自取
	int payType = 1, deliveryType = 0;
	private double discount = 0f;
	/**
	 * Payable amount after the coupon value is subtracted in onActivityResult; stays null until a
	 * coupon result arrives.
	 */
	private Double discountAmount;
	// 优惠券返回的kbetr及优惠券编号
	private String discountResult, couponNo = "noCoupon";
	//加载界面
	LoadingDialog loadingDialog = null;
	//提交订单返回结果
	WebResult submitResult;
	private List<CartGroupType> cartGroups; // 接收传递过来的分组数据
	// 提交订购商品
	List<PrdCart> cartItems;
	// 订购用户
	private TUserEntity user;
	// 收货人信息
	private String phone, contact, address;

	// 订单的总价
	private double goodsTotal = 0.00f;
	// 实际支付金额
	double actualPayment = 0.00f;
	private VerifyValid verifyValid = null;
	// 检测到的促销库存产品
	List<PromoteStock> promoteStockList = null, promoteStockResult = null;
	// 促销结果
	List<DiscountBackEntity>  discountList = null, discountResult1 = null;
	private String unusedText = null;

	/**
	 * Built during field initialisation with this activity, so it exists before any Runnable is
	 * started; each Runnable reports through it instead of touching views itself.
	 */
	private Handler orderHandler = new OrderConfirmHandler(this);

	/**
	 * Collects the ordering user and the checked cart lines; must run before initViews, which
	 * dereferences user without a null check.
	 */
	private void initCartData() {
		cartItems = new ArrayList<PrdCart>();
		promoteStockList = new ArrayList<PromoteStock>();
		discountList = new ArrayList<DiscountBackEntity>();
		PrefsHelper settings = new PrefsHelper(
				this.getApplicationContext(), "setting");
		// Appending "" turns a missing preference into the text "null", so getUser always receives
		// a non-null key.
		String userId = settings.get("userId", String.class) + "";// 获取用户id
		ShopDao dao = new ShopDao(OrderConfirmActivity_old.this);
		user = dao.getUser(userId);
		Intent intent = getIntent();
		// 获得分组信息数据及内容数据信息（购物车中被选中的数据）
		cartGroups = (List<CartGroupType>) intent.getSerializableExtra("groups");
		if (cartGroups != null) {
			for (int i = 0; i < cartGroups.size(); i++) {
				for (int j = 0; j < cartGroups.get(i).getChildrenCount(); j++) {
					// Only children whose isChecked is 1 are kept, in group-then-child order; that
					// order decides which three items get images.
					if (((PrdCart) cartGroups.get(i).getChildren().get(j)).getIsChecked() == 1) {
						cartItems.add((PrdCart) cartGroups.get(i).getChildren().get(j));
					}
				}
			}
		}
	}
	/**
	 * 生成验证数据存在性对象
	 */
	private String buildPromoteStockJson(){
		// One PromoteStock per cart line with only goodsId set, so two lines give a JSON array of
		// two objects, and a repeated product number is sent twice.
		List<PromoteStock> list=new ArrayList<PromoteStock>();
		for (int i = 0; i < cartItems.size(); i++) {
			PromoteStock stock = new PromoteStock();
			stock.setGoodsId(cartItems.get(i).getPrd_no());
			list.add(stock);
		}
		Gson gson = new Gson();
		String request = gson.toJson(list);
		return request;
	}

	/**
	 * 刷新顶部可能会出现的多个图片数据
	 */
	private void refreshGoodsImages(){
		// With no items, all three images are hidden and the loop below does not run.
		if (cartItems.size()==0) {
			goodsImage1.setVisibility(View.GONE);
			goodsImage2.setVisibility(View.GONE);
			goodsImage3.setVisibility(View.GONE);
		} 
		// Each pass sets all three visibilities, so the last pass decides the final state: with
		// two items, images 1 and 2 end up visible and image 3 hidden.
		for (int i = 0; i < cartItems.size() && i < 3; i++) {
			// A null or empty image path shows the built-in default picture instead of loading
			// from the server.
			if(cartItems.get(i).getPrd_url()==null || "".equals(cartItems.get(i).getPrd_url())){
				if(i==0){
					goodsImage1.setImageResource(R.drawable.product_detail_defult);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage2.setVisibility(View.GONE);
					goodsImage3.setVisibility(View.GONE);
				}else if(i==1){
					goodsImage2.setImageResource(R.drawable.product_detail_defult);
					goodsImage2.setVisibility(View.VISIBLE);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage3.setVisibility(View.GONE);
				}else{
					goodsImage3.setImageResource(R.drawable.product_detail_defult);
					goodsImage3.setVisibility(View.VISIBLE);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage2.setVisibility(View.VISIBLE);
				}
			}else{
				if(i==0){
					// The address is the file-server prefix from preferences joined with the
					// item's path; a null prefix becomes the text "null" through the + "".
					imageLoader.displayImage(FormatUtils.concatStrings(
							context, fileServerUrl + "",
							cartItems.get(i).getPrd_url()), null, goodsImage1);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage2.setVisibility(View.GONE);
					goodsImage3.setVisibility(View.GONE);
				}else if(i==1){
					imageLoader.displayImage(FormatUtils.concatStrings(
							context, fileServerUrl + "",
							cartItems.get(i).getPrd_url()), null, goodsImage2);
					goodsImage2.setVisibility(View.VISIBLE);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage3.setVisibility(View.GONE);
				}else{
					imageLoader.displayImage(FormatUtils.concatStrings(
							context, fileServerUrl + "",
							cartItems.get(i).getPrd_url()), null, goodsImage3);
					goodsImage3.setVisibility(View.VISIBLE);
					goodsImage1.setVisibility(View.VISIBLE);
					goodsImage2.setVisibility(View.VISIBLE);
				}
			}
		}
		// Counts cart lines, not units ordered: three lines of any quantity show 共3种.
		goodsCountTotalText.setText("共"+cartItems.size()+"种");
	}

	/**
	 * 提交订单网络请求
	 */
	class SubmitOrderRunnable implements Runnable {
		/**
		 * JSON produced by buildSubmitOrderJson, held until run executes on the background thread.
		 */
		String submitJson;
		public SubmitOrderRunnable(String submitJson) {
			this.submitJson = submitJson;
		}
		@Override
		public void run() {
			// Posted before the blocking submit call, so this message always precedes any result
			// message.
			orderHandler.sendEmptyMessage(65543);
			//获取apk版本号
			submitResult = localDataManager.submitOrder(submitJson, getAppVersionCode() + "");

			// Null, code 2000 and code 1003 each post their own message; any other code posts
			// nothing, so the handler receives no result message for it.
			if (submitResult == null) {
				ViewUtils.sendMessage(orderHandler, 65541);
			} else if ("2000".equals(submitResult.getCode())) {
				ViewUtils.sendMessage(orderHandler, 65539);
			} else if ("1003".equals(submitResult.getCode())) {
				ViewUtils.sendMessage(orderHandler, 65540);
			}
		}
	}
	/**
	 * 验证促销库存的接口
	 *
	 */
	class PromoteStockRunnable implements Runnable{

		public PromoteStockRunnable() {

		}
		@Override
		public void run() {
			// The result is stored in the shared field before the message is posted, so the
			// handler can read promoteStockResult when it sees the message.
			String json = buildPromoteStockJson();
			promoteStockResult = localDataManager.checkPromoteStock(json);
			if(promoteStockResult ==null)
				ViewUtils.sendMessage(orderHandler, 4098);
			else
				ViewUtils.sendMessage(orderHandler, 4097);
		}
	}
	/**
	 * 计算金额的接口
	 *
	 */
	private class DiscountRunnable implements Runnable{

		String discountJson ;
		public DiscountRunnable (String discountJson) {
			this.discountJson = discountJson;
		}
		@Override
		public void run() {

			// Stored in a field read on the handler side; null and an empty list both lead to the
			// same message.
			discountResult1 = localDataManager.getDiscounts(discountJson);

			if(discountResult1 ==null || discountResult1.size()==0)
				ViewUtils.sendMessage(orderHandler, 65554);
			else
				ViewUtils.sendMessage(orderHandler, 65553);
		}
	}
	/**
	 * 生成促销类型
	 */
	private String buildDiscountJson(){
		// Each cart line contributes its product number, ordered quantity and discounted price,
		// copied as the cart holds them.
		List<DiscountEntity> list=new ArrayList<DiscountEntity>();
		for (int i = 0; i < cartItems.size(); i++) {
			DiscountEntity discount = new DiscountEntity();
			discount.setGoodsId(cartItems.get(i).getPrd_no());
			discount.setOrderQty(cartItems.get(i).getPrd_puramt());
			discount.setPrice(cartItems.get(i).getPrd_dis_price());
			list.add(discount);
		}
		Gson gson = new Gson();
		String request = gson.toJson(list);
		return request;
	}

	/**
	 * 根据bean对象生成JSON格式的订单对象
	 */
	private String buildSubmitOrderJson(String payWay) {
		SubmitOrderEntity request = new SubmitOrderEntity();
		// Relies on user loaded in initCartData; a user missing from the local store makes this
		// throw.
		request.setUserId(user.getUserId());
		request.setUserName(user.getUserName());
		// The amount is actualPayment, the sum of discount amounts from updateActualPayment,
		// rounded to two decimals.
		request.setAmount(CommonUtils.roundToTwoDecimals(actualPayment) + "");
		request.setTelephone(phone);
		request.setIsPaid("0");
		request.setPhone(phone);
		request.setContact(contact);
		request.setAds(address);
		request.setSource("APP");
		request.setPayWay(payWay);
//		收货地址/联系人/联系电话
		request.setDelivery(address+","+contact+","+phone);
		// 将订购商品信息放入
		List<SubmitOrderEntity.OrderItemBean> orderItems = new ArrayList<SubmitOrderEntity.OrderItemBean>();
		for (int i = 0; i < cartItems.size(); i++) {
			SubmitOrderEntity.OrderItemBean orderItem = new SubmitOrderEntity.OrderItemBean();
			orderItem.setGoodsNo(cartItems.get(i).getPrd_no());
			orderItem.setGoodsName(cartItems.get(i).getPrd_name());
			// parseDouble and parseInt throw NumberFormatException on non-numeric cart strings,
			// which aborts building the JSON.
			orderItem.setDisPrice(Double.parseDouble(cartItems.get(i)
					.getPrd_dis_price()));
			orderItem.setPrice(Double.parseDouble(cartItems.get(i)
					.getPrd_price()));
			orderItem.setQty(Integer.parseInt(cartItems.get(i).getPrd_puramt()));
			orderItem.setUnit(cartItems.get(i).getPkgUnit());
			// Subtotal uses the list price times quantity: price "12.5" with quantity "4" gives
			// 50.0.
			orderItem.setSubtotal(Double.parseDouble(cartItems.get(i).getPrd_price())*Integer.parseInt(cartItems.get(i).getPrd_puramt()));
			orderItems.add(orderItem);
		}
		request.setItems(orderItems);
		Gson gson = new Gson();
		String orderJson = gson.toJson(request);
		return orderJson;
	}
	
	/**
	 * 弹出对话框
	 */
	final void showConfirmDialog() {
		// Not cancelable, so the user must choose one of the two buttons; the message text is
		// fixed.
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				OrderConfirmActivity_old.this);
		dialog.setCancelable(false)
				.setTitle("您确定下单吗？")
				.setMessage("您选择了货到付款")
				.setPositiveButton("确认下单",new OrderConfirmDialogListener(OrderConfirmActivity_old.this))
				.setNegativeButton("取消", new DialogDismissListener2(OrderConfirmActivity_old.this));
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}

	/**
	 * 改变实付款金额时，通过此对象刷新对应ID的实付款显示
	 */
	public void updateActualPayment() {
		// Rebuilt from zero on each call from discountList, which starts empty, so with no entries
		// the label shows 0; amounts "30.00" and "12.5" sum to 42.5.
		actualPayment = 0.00f;
		for (int i=0;i<discountList.size();i++){
			actualPayment = actualPayment+Double.parseDouble(discountList.get(i).getAmount());
		}
		actualPriceTotalText.setText("实付款 : ￥" + CommonUtils.roundToTwoDecimals(actualPayment));
	}

	/**
	 * 增加商品金额时，通过此对象刷新对应ID的商品总金额显示
	 */
	public void updateGoodsTotal() {
		// Sum of discounted price times quantity: 9.9 × 3 plus 5 × 2 gives 39.7 before rounding.
		goodsTotal = 0.00f;
		for (int i = 0; i < cartItems.size(); i++) {
			PrdCart cartItem = cartItems.get(i);
			goodsTotal += Double.parseDouble(cartItem.getPrd_dis_price())
					* Integer.parseInt(cartItem.getPrd_puramt());
		}
		goodsPriceTotalText.setText("￥" + CommonUtils.roundToTwoDecimals(goodsTotal));
	}

	@Override
	protected void onSetup() {
		//异步线程请求获取折扣
		String discountJson = buildDiscountJson();
		// The discount request runs off the UI thread; its outcome comes back only through
		// orderHandler.
		TaskExecutor.execute(new DiscountRunnable(discountJson));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		activity=this;
		// initCartData must come first: initViews, updateGoodsTotal and onSetup all read cartItems
		// or user.
		initCartData();
		initViews();
		updateGoodsTotal();
		onSetup();
	}

	protected void initViews() {
		initActionBar(1);
		titleText.setText(getResources().getString(R.string.confirmorder));

		initLoadingViews();
		settings = new PrefsHelper(this, "setting");
		// Cast result may be null when the preference is missing; refreshGoodsImages then builds
		// addresses starting with "null".
		fileServerUrl = (String) settings.get("fileSerUrl", String.class);
		imageLoader = new ImageLoader(this, 2);
		// Not cancelable, so a back press cannot dismiss it while the order is being submitted.
		loadingDialog = new LoadingDialog(this, "订单提交中...");	
		loadingDialog.setCancelable(false);

		purchaseInfoNameText = (TextView) findView(R.id.purchase_info_name);
		TextView addressText = (TextView) findView(R.id.address_tv);
		goodsCountTotalText = (TextView) findView(R.id.goods_count_total);
		actualPriceTotalText = (TextView) findView(R.id.fact_price_total);
		goodsPriceTotalText = (TextView) findView(R.id.goods_price_total_text);
		deliverDateText = (TextView) findView(R.id.deliver_date_tv);
		payText = (TextView) findView(R.id.pay_tv);
		deliveryTypeText = (TextView) findView(R.id.delivery_tv);

		goodsImage1 = (ImageView) findView(R.id.goods_image1);
		goodsImage2 = (ImageView) findView(R.id.goods_image2);
		goodsImage3 = (ImageView) findView(R.id.goods_image3);

		// payType starts at 1, so the first label shown is pay-on-arrival until a RESULT_OK result
		// changes it.
		if (payType == 0) {
			payText.setText(R.string.payonline);
		} else if (payType == 1) {
			payText.setText(R.string.payarrive);
		} else if (payType == 2) {
			payText.setText(R.string.payonPeriod);
		}

		goodsInfoLayout = (RelativeLayout) findView(R.id.goods_info_lay);
		submitOrderLayout = (RelativeLayout) findView(R.id.submit_order_lay);
		payDeliveryLayout = (RelativeLayout) findView(R.id.pay_delivery_lay);
		purchaseInfoLayout = (RelativeLayout) findView(R.id.purchase_info);

		contentLayout = (RelativeLayout) findView(R.id.content_lay);

		// 从登录的用户里获取收货用户信息，如果没信息在列表中显示没信息
		contact = user.getContact() == null ? "暂无信息":user.getContact() ;
		phone = user.getPhone() == null ? "暂无信息":user.getPhone() ;
		address = user.getUserAds() == null ? "暂无信息":user.getUserAds() ;

		if("".equals(address)){address = "暂无地址";}
		if("".equals(contact)){contact = "暂无姓名";}
		if("".equals(phone)){phone = "暂无联系电话";}
		
		addressText.setText("收货地址: " + address);
		purchaseInfoNameText.setText("收货人 : "+ contact + "    联系电话: " + phone);

		String dayText = "";
		String dayDate = "";
		// The delivery estimate depends on whether the hour is before or after 17:00 and on the
		// day value from DateUtils.getDayOfWeek.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour >= 17) { // 是否5点后
			if (DateUtils.getDayOfWeek(new Date()) == 6) {
				// 顺延到下周一
				dayText = "下周一";
				// The trailing L makes the product long; the int part 3×1000×60×60 = 10,800,000
				// fits, and the total is 259,200,000 ms, three days.
				long afterTwoDays = System.currentTimeMillis() + 3 * 1000 * 60 * 60 * 24L;
				Date afterDate = new Date(afterTwoDays);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				dayDate = simpleDateFormat.format(afterDate);
			} else if (DateUtils.getDayOfWeek(new Date()) == 7) {
				// 顺延到下周一
				dayText = "下周一";
				long afterTwoDays = System.currentTimeMillis() + 2 * 1000 * 60 * 60 * 24L;
				Date afterDate = new Date(afterTwoDays);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				dayDate = simpleDateFormat.format(afterDate);
			} else {
				// 其他后日
				dayText = "后日";
				long afterTwoDays = System.currentTimeMillis() + 2 * 1000 * 60 * 60 * 24L;
				Date afterDate = new Date(afterTwoDays);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				dayDate = simpleDateFormat.format(afterDate);
			}
		} else if (hour < 17) { // 是否5点前
			if (DateUtils.getDayOfWeek(new Date()) == 7) {
				// 顺延到下周一
				dayText = "下周一";
				long afterTwoDays = System.currentTimeMillis() + 2 * 1000 * 60 * 60 * 24L;
				Date afterDate = new Date(afterTwoDays);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				dayDate = simpleDateFormat.format(afterDate);
			} else {
				// 其他次日
				dayText = "次日";
				// Before the cutoff on any day value other than 7 the estimate is now plus one
				// day, 86,400,000 ms, labelled 次日.
				long afterTwoDays = System.currentTimeMillis() + 1 * 1000 * 60 * 60 * 24L;
				Date afterDate = new Date(afterTwoDays);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				dayDate = simpleDateFormat.format(afterDate);
			}
		}

		// Shows the relative label, a space, then the yyyy-MM-dd date.
		deliverDateText.setText(dayText + " " + dayDate);

		refreshGoodsImages();

		// Each listener receives the activity itself, so its callbacks can reach this screen's
		// fields and methods.
		goodsInfoLayout.setOnClickListener(new GoodsManifestClickListener(OrderConfirmActivity_old.this));
		payDeliveryLayout.setOnClickListener(new PayTypeClickListener(OrderConfirmActivity_old.this));
		submitOrderLayout.setOnClickListener(new SubmitOrderClickListener(OrderConfirmActivity_old.this));
	}

	/**
	 * 处理onActivityResult方法中返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle;
		// Branches on resultCode, not requestCode; each case assumes data carries extras, and a
		// null data would throw.
		switch (resultCode) {
		case 1: // 优惠券返回
			bundle = data.getExtras();
			// The default "0.0" applies only when the key is missing; actualPayment 100 with kbetr
			// "15" displays 85.
			discountResult = bundle.getString("kbetr", "0.0");
			couponNo = bundle.getString("couponno", "noCoupon");
			// actualPayment itself is left unchanged, so a later updateActualPayment call replaces
			// this label with the undiscounted sum.
			discountAmount = actualPayment - Double.parseDouble(discountResult);
			actualPriceTotalText.setText("实付款 : ￥" + CommonUtils.roundToTwoDecimals(discountAmount));
			break;
		case 2:
			bundle = data.getExtras();
			// Only contact and phone are replaced; address keeps its earlier value.
			contact = bundle.getString("name", "暂无信息");
			phone = bundle.getString("phone", "暂无信息");
			purchaseInfoNameText.setText("收货人 : "+ contact + "    联系电话: " + phone);
			break;
		case RESULT_OK:
			bundle = data.getExtras();
			// A missing key gives 0; a value other than 0 or 1 leaves the previous pay label
			// showing.
			payType = bundle.getInt("paytype", 0);
			deliveryType = bundle.getInt("deliverytype", 0);
			if (payType == 0) {
				payText.setText(R.string.payonline);
			} else if (payType == 1) {
				payText.setText(R.string.payarrive);
			}
			if (deliveryType == 0) {
				deliveryTypeText.setText(R.string.deliverydoor);
			} else if (deliveryType == 1) {
				deliveryTypeText.setText(R.string.shopget);
			}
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
		v.getId();
	}

	/**
	 * Falls back to 0 if the package lookup throws; the code is sent as text with the order.
	 */
	private int getAppVersionCode() {
		int versionCode = 0;
		try {
			versionCode = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
}
