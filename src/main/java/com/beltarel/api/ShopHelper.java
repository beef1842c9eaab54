package com.beltarel.api;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.beltarel.entity.FreezeUserEntity;
import com.beltarel.entity.OrderRecomendBean;
import com.beltarel.entity.ResponseCoupons;
import com.beltarel.entity.ResponsePrizeGoods;
import com.beltarel.entity.ResponseShopId;
import com.beltarel.entity.TUserEntity;
import com.beltarel.entity.TVersionInfo;
import com.beltarel.entity.TwoDays_Week;
import com.beltarel.entity.WebResult;
import com.beltarel.entity.shop.CommonJson4List;
import com.beltarel.entity.shop.DiscountBackEntity;
import com.beltarel.entity.shop.FreeOrderHistory;
import com.beltarel.entity.shop.FreeOrderPromote;
import com.beltarel.entity.shop.OrderHistory;
import com.beltarel.entity.shop.OrderHistoryDetail;
import com.beltarel.entity.shop.PrdPromote;
import com.beltarel.entity.shop.PriceDeliveryListEntity;
import com.beltarel.entity.shop.PromoteStock;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.entity.shop.VerifyValid;
import com.beltarel.entity.shop.WXPayEntity;
import com.beltarel.net.HttpHelper;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.JsonUtils;
import com.beltarel.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class ShopHelper {
	private static ShopHelper instance;
	private Context context;
	private HttpHelper networkClient;
	private String shopId;
	private DataBase database;
	private String lastResult;

	private ShopHelper(Context context2, String shopId1) {
		this.context = context2;
		this.networkClient = HttpHelper.getInstance(context2);

		if (shopId1 == null) {
			shopId1 = "";
		}

		shopId = shopId1;

		this.database = LiteOrm.newInstance(context2, "shophelper.db");
	}

	public static ShopHelper getInstance(Context context1, String shopId1) {
		if (instance == null) {
			instance = new ShopHelper(context1, shopId1);
		}
		return instance;

	}

	private List queryList(String[] params, Class clazz) {

		return JsonUtils.requestListSafe(context, this.networkClient, params,
				clazz);
	}

	private <T> T queryObject(String[] params, Class clazz) {

		return JsonUtils.requestEntityAlt(context, this.networkClient, params,
				clazz);
	}

	private <T> T requestObject(String[] params, Class clazz) {

		return JsonUtils.requestEntity(context, this.networkClient, params,
				clazz);
	}

	private <T> T requestEntity(String[] params, Class<T> clazz) {

		return JsonUtils.requestObject(context, this.networkClient, params,
				clazz);
	}

	public ResponseShopId registerShopId(String str, String str1) {

		String[] strArray = { "http://api.store.example:8889/storeService/"
				+ "register/encryptionShopId.jhtml", "shopId", str,
				"isEncryption", str1 };

		ResponseShopId responseShopId = JsonUtils.requestObject(context,
				this.networkClient, strArray, ResponseShopId.class);

		return responseShopId;
	}

	public TUserEntity login(String str, String str1, String str2) {
		String[] strArray = { "http://api.store.example:8889/storeService/login/userLogin.jhtml",
				"userName", str, "userPwd", CommonUtils.md5(str1), "version",
				str2 };
		return requestEntity(strArray, TUserEntity.class);
	}

	public String getShopId() {
		return this.shopId;
	}

	public List<FreeOrderPromote> getGoods(String str, String str1, String str2,
			String str3) {
		String[] strArray = { "http://api.store.example:8889/storeService/goods_getMallGoodsV2.do",
				"orderBy", str1, "goodsName", str, "page", str2, "rp", str3 };
		return fetchList(strArray, FreeOrderPromote.class);
	}

	public List<FreeOrderPromote> getGoodsByCategory(String str, String str1,
			Map<String, String> map, String str2, String str3) {
		LogUtils.printLine("str ==" + str1 + "map.get(str) ==" + map.get(str1));
		String[] strArray = { "http://api.store.example:8889/storeService/goods_getMallGoodsV2.do",
				"catNo", str, str1, map.get(str1), "page", str2, "rp", str3 };
		return fetchList(strArray, FreeOrderPromote.class);
	}

	public List<FreeOrderPromote> getGoodsByKeyword(String str,
			Map<String, String> map, String str1, String str2) {
		LogUtils.printLine("str ==" + str + "map.get(str) ==" + map.get(str));

		String[] strArray = { "http://api.store.example:8889/storeService/goods_getMallGoodsV2.do",
				str, map.get(str), "page", str1, "rp", str2 };

		return fetchList(strArray, FreeOrderPromote.class);
	}

	public List fetchList(String[] subURLs, Class clazz) {
		return JsonUtils.requestList(this.context, this.networkClient, subURLs,
				clazz);
	}

	public void setShopId(String str) {
		this.shopId = str;
	}

	public FreezeUserEntity loginFrozenUser(String str, String str1, String str2) {
		String[] strArray = { "http://api.store.example:8889/storeService/login/userLogin.jhtml",
				"userName", str, "userPwd", CommonUtils.md5(str1), "version",
				str2 };
		return requestEntity(strArray, FreezeUserEntity.class);
	}

	public CommonJson4List<WXPayEntity> submitPayOrder(String str, String str1,
			String str2, String str3) {
		String[] strArray = { "http://api.store.example:8889/storeService/pay_doUserCommitOrder.do",
				"orderNo", str, "amount", str1, "payWay", str2, "version", str3 };
		return JsonUtils.requestCommonList(context, this.networkClient,
				strArray, WXPayEntity.class);
	}

	public String updateUserInfo(String str) {
		String[] strArray = { "http://api.store.example:8889/storeHelper/userAction!updateUserInfo.action",
				"userinfo", str };
		this.lastResult = JsonUtils.requestString(context, this.networkClient,
				strArray);

		if (this.lastResult == null || this.lastResult.equals("connect_fail")) {
			LogUtils.logDebugUtil("" + "个人信息" + this.lastResult);
			return null;

		} else if (this.lastResult.contains("errorCode")) {
			this.lastResult = "抱歉,用户信息修改失败，请检查您的网络";

		} else if (lastResult.contains("successCode")) {
			this.lastResult = "恭喜您,用户信息修改成功";
		}
		return this.lastResult;

	}

	public List<OrderHistoryDetail> getOrderDetails(String str, String str1) {
		String[] strArray = { "http://api.store.example:8889/storeService/order_getHistoryOrder.do",
				"shopId", this.shopId, "type", String.valueOf(str), "orderId",
				str1 };
		return queryList(strArray, OrderHistoryDetail.class);
	}

	public void close() {
		this.networkClient = null;
		instance = null;
	}

	public WebResult submitOptionalOrder(String str, String str1) {
		String[] strArray = { "http://api.store.example:8889/storeService/order_submitOptionalOrder.do",
				"json", str, "version", str1 };
		return requestObject(strArray, WebResult.class);
	}

	public ResponseBean getRecommendedOrder(String str) {
		String[] strArray = { "http://api.store.example:8889/storeService/order/getRecommendedOrder.jhtml",
				"shopId", this.shopId, "date", str };
		return JsonUtils.requestObject(context, this.networkClient, strArray,
				ResponseBean.class);
	}

	public ResponseBean cancelOrder(String str, String str1, String str2) {
		String[] strArray = { "http://api.store.example:8889/storeService/order_doOrderCancel.do",
				"forecastId", str, "shopId", this.shopId, "devDay", str2,
				"remark", str1 };
		return JsonUtils.requestObject(context, this.networkClient, strArray,
				ResponseBean.class);
	}

	public String getCategories() {
		String[] strArray = { "http://api.store.example:8889/storeService/category_getCategoriesV2.do" };
		this.lastResult = JsonUtils.requestString(context, this.networkClient,
				strArray);
		return this.lastResult;
	}

	public OrderRecomendBean submitRecommendedOrder(String str, String str1) {
		String[] strArray = { "http://api.store.example:8889/storeService/order_submitRecommendedOrder.do",
				"json", str, "version", str1 };
		return JsonUtils.requestObject(context, this.networkClient, strArray,
				OrderRecomendBean.class);
	}

	public CommonJson4List<ResponseCoupons> getCoupons() {
		String[] strArray = { "http://api.store.example:8889/storeService/coupons/getCouponsByShopId.jhtml",
				"shopId", this.shopId };
		return JsonUtils.requestCommonList(context, this.networkClient,
				strArray, ResponseCoupons.class);
	}

	public ResponseBean getTwoDayOrderItem(String str) {
		String[] strArray = { "http://api.store.example:8889/storeService/"
				+ "order/twoDayOrder/getOrderItem.jhtml", "shopId", this.shopId,
				"date", str };
		return JsonUtils.requestObject(context, this.networkClient, strArray,
				ResponseBean.class);
	}

	public List<FreeOrderHistory> getHistoryOrders(String str, String str1,
			String str2) {
		String[] strArray = { "http://api.store.example:8889/storeService/order_getHistoryOrder.do",
				"shopId", this.shopId, "type", String.valueOf(str), "page",
				str1, "rp", str2 };
		return fetchList(strArray, FreeOrderHistory.class);
	}

	public ResponsePrizeGoods getActiveExchangeRoles() {
		String[] strArray = { "http://api.store.example:8889/storeService/"
				+ "prize/getActiveExchangeRoles.jhtml", "shopId", this.shopId };
		return JsonUtils.requestObject(context, this.networkClient, strArray,
				ResponsePrizeGoods.class);
	}

	public CommonJson4List<RecomOrderEntity.Order> getRecommendedGoods(
			String str) {
		String[] strArray = { "http://api.store.example:8889/storeService/order_getRecommendedGoods.do",
				"shopId", this.shopId, "date", str };
		return JsonUtils.requestCommonList(context, this.networkClient,
				strArray, RecomOrderEntity.Order.class);
	}

	public String checkLimitQty(String str, String str1) {
		String[] strArray = { "http://api.store.example:8889/storeService/goodsLimit_checkLimitQty.do",
				"json", str, "version", str1 };
		this.lastResult = JsonUtils.requestString(context, this.networkClient,
				strArray);
		return this.lastResult == null ? null : (this.lastResult
				.contains("goodsName")
				|| !"".equals(this.lastResult) ? this.lastResult : null);
	}

	public List<OrderHistory> getOrdered(String str, String str1, String str2) {
		String[] strArray = {
				"http://api.store.example:8889/storeService/order_getOrdered.do",
				"shopId",
				this.shopId,
				"type",
				String.valueOf(str),
				"page",
				str1, "rp", str2 };
		return fetchList(strArray, OrderHistory.class);
	}

	public CommonJson4List<PriceDeliveryListEntity> getWeekStatistics(String str) {
		String[] strArray = { "http://api.store.example:8889/storeService/"
				+ "order_getOrderStatisticsByWeek.do", "shopId", this.shopId,
				"type", str };
		return JsonUtils.requestCommonList(context, this.networkClient,
				strArray, PriceDeliveryListEntity.class);
	}

	public String updatePassword(String str, String str1, String str2) {
		String[] strArray = { "http://api.store.example:8889/storeHelper/userAction!updatePwd.action",
				"userName", str, "oldpwd", CommonUtils.md5(str1), "newpwd",
				CommonUtils.md5(str2) };
		return JsonUtils.requestString(context, this.networkClient, strArray);
	}

	public List<TwoDays_Week> getTwoDayOrderList() {
		String[] strArray = { "http://api.store.example:8889/storeService/"
				+ "order/twoDayOrder/getOrderList.jhtml", "shopId", this.shopId };
		return JsonUtils.requestListSafe(context, this.networkClient, strArray,
				TwoDays_Week.class);
	}

	public VerifyValid getPatch() {
		String[] strArray = { "http://api.store.example:8889/storeService/goods_getPatch.do" };
		return JsonUtils.requestObject(context, this.networkClient, strArray,
				VerifyValid.class);
	}

	public List<PrdPromote> getGoodsInfo(String str) {
		String[] strArray = { "http://api.store.example:8889/storeService/goods_getGoodsInfo.do",
				"patchNo", str };
		return queryList(strArray, PrdPromote.class);
	}

	public ResponseBean isExistDelivery() {
		String[] strArray = { "http://api.store.example:8889/storeService/order_isExistDelivery.do",
				"shopId", this.shopId };
		return JsonUtils.requestObject(context, this.networkClient, strArray,
				ResponseBean.class);
	}

	public List<PromoteStock> checkStockQty(String str) {
		String[] strArray = { "http://api.store.example:8889/storeService/goods_checkStockQty.do",
				"json", str };
		return queryList(strArray, PromoteStock.class);
	}

	public List<DiscountBackEntity> getOrderItemAmount(String str) {
		String[] strArray = { "http://api.store.example:8889/storeService/"
				+ "scm_getOrderItemAmount.do", "shopId", this.shopId,
				"orderItems", str };
		return queryList(strArray, DiscountBackEntity.class);
	}

	public WebResult monitorUserBehavior(String str) {
		String[] strArray = { "http://api.store.example:8889/storeHelper/userAction!userBehaviorMonitoring.action",
				"json", str };
		return queryObject(strArray, WebResult.class);
	}

	public TVersionInfo getAppVersion(String str) {
		String[] strArray = { "http://api.store.example:8889/storeHelper/appAction.action",
				"appName", str };
		return requestEntity(strArray, TVersionInfo.class);
	}
}
