/*
 * Wraps the store's HTTP endpoints in one shared helper. Each public method builds a String array:
 * the first element is the endpoint address, and the rest alternate parameter name and value. It
 * passes that array with the shared HttpHelper to a JsonUtils request helper, which returns a
 * parsed entity, list, wrapped list or raw string. Shop-scoped calls read the shopId field at call
 * time, so setShopId changes every later request. Some string replies are also kept in lastResult.
 * close() drops the singleton so the next getInstance builds a fresh one.
 */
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
	/**
	 * The only helper; set by the first getInstance call and cleared again by close().
	 */
	private static ShopHelper instance;
	private Context context;
	private HttpHelper networkClient;
	/**
	 * Sent as the shopId parameter by shop-scoped calls. The constructor turns a null argument
	 * into an empty string, but setShopId stores its argument unchanged.
	 */
	private String shopId;
	private DataBase database;
	/**
	 * Raw reply of the last updateUserInfo, getCategories or checkLimitQty call; shared by those
	 * three, so each call overwrites what the previous one left.
	 */
	private String lastResult;

	private ShopHelper(Context context, String shopId1) {
		this.context = context;
		this.networkClient = HttpHelper.getInstance(context);

		if (shopId1 == null) {
			shopId1 = "";
		}

		shopId = shopId1;

		// The LiteOrm database file is opened once per helper, here at construction.
		this.database = LiteOrm.newInstance(context, "shophelper.db");
	}

	/**
	 * Later calls return the existing helper and ignore both arguments, so a different shop must
	 * be set through setShopId rather than passed here again.
	 */
	public static ShopHelper getInstance(Context context, String shopId1) {
		if (instance == null) {
			instance = new ShopHelper(context, shopId1);
		}
		return instance;

	}

	/**
	 * Delegates to JsonUtils.requestListSafe; used by getOrderDetails, getGoodsInfo, checkStockQty
	 * and getOrderItemAmount.
	 */
	private List queryList(String[] params, Class clazz) {

		return JsonUtils.requestListSafe(context, this.networkClient, params,
				clazz);
	}

	/**
	 * Delegates to JsonUtils.requestEntityAlt; only monitorUserBehavior goes through it.
	 */
	private <T> T queryObject(String[] params, Class clazz) {

		return JsonUtils.requestEntityAlt(context, this.networkClient, params,
				clazz);
	}

	/**
	 * Delegates to JsonUtils.requestEntity; only submitOptionalOrder goes through it.
	 */
	private <T> T requestObject(String[] params, Class clazz) {

		return JsonUtils.requestEntity(context, this.networkClient, params,
				clazz);
	}

	/**
	 * Delegates to JsonUtils.requestObject with a typed class; used by login, loginFrozenUser and
	 * getAppVersion.
	 */
	private <T> T requestEntity(String[] params, Class<T> clazz) {

		return JsonUtils.requestObject(context, this.networkClient, params,
				clazz);
	}

	public ResponseShopId registerShopId(String shopId, String isEncryption) {

		// The shopId sent here is the argument, not the field, and the parsed reply does not
		// update the field.
		String[] params = { "http://api.store.example:8889/storeService/"
				+ "register/encryptionShopId.jhtml", "shopId", shopId,
				"isEncryption", isEncryption };

		ResponseShopId responseShopId = JsonUtils.requestObject(context,
				this.networkClient, params, ResponseShopId.class);

		return responseShopId;
	}

	public TUserEntity login(String userName, String userPwd, String version) {
		// The password is passed through CommonUtils.md5 before it is added, so the given text
		// itself is never sent.
		String[] params = { "http://api.store.example:8889/storeService/login/userLogin.jhtml",
				"userName", userName, "userPwd", CommonUtils.md5(userPwd), "version",
				version };
		return requestEntity(params, TUserEntity.class);
	}

	public String getShopId() {
		return this.shopId;
	}

	public List<FreeOrderPromote> getGoods(String goodsName, String orderBy, String page,
			String rp) {
		// Unfiltered goods query, ordered by orderBy and paged with page and rp; the other two
		// goods queries use the same endpoint.
		String[] params = { "http://api.store.example:8889/storeService/goods_getMallGoodsV2.do",
				"orderBy", orderBy, "goodsName", goodsName, "page", page, "rp", rp };
		return fetchList(params, FreeOrderPromote.class);
	}

	public List<FreeOrderPromote> getGoodsByCategory(String catNo, String filterKey,
			Map<String, String> filters, String page, String rp) {
		// filters must not be null, since this log line already calls get on it. filterKey becomes
		// a parameter name and its mapped value the parameter value. For example, filterKey brand
		// with filters {brand=5} adds brand=5 after catNo, while a key missing from the map sends
		// a null value.
		LogUtils.printLine("str ==" + filterKey + "map.get(str) ==" + filters.get(filterKey));
		String[] params = { "http://api.store.example:8889/storeService/goods_getMallGoodsV2.do",
				"catNo", catNo, filterKey, filters.get(filterKey), "page", page, "rp", rp };
		return fetchList(params, FreeOrderPromote.class);
	}

	public List<FreeOrderPromote> getGoodsByKeyword(String filterKey,
			Map<String, String> filters, String page, String rp) {
		LogUtils.printLine("str ==" + filterKey + "map.get(str) ==" + filters.get(filterKey));

		// Same request as getGoodsByCategory without catNo, so the results are narrowed only by
		// the filterKey pair.
		String[] params = { "http://api.store.example:8889/storeService/goods_getMallGoodsV2.do",
				filterKey, filters.get(filterKey), "page", page, "rp", rp };

		return fetchList(params, FreeOrderPromote.class);
	}

	/**
	 * Public list request through JsonUtils.requestList, shared by the goods and order-list calls.
	 */
	public List fetchList(String[] params, Class clazz) {
		return JsonUtils.requestList(this.context, this.networkClient, params,
				clazz);
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	/**
	 * Sends exactly the same login request as login, but parses the reply into FreezeUserEntity
	 * instead of TUserEntity.
	 */
	public FreezeUserEntity loginFrozenUser(String userName, String userPwd, String version) {
		String[] params = { "http://api.store.example:8889/storeService/login/userLogin.jhtml",
				"userName", userName, "userPwd", CommonUtils.md5(userPwd), "version",
				version };
		return requestEntity(params, FreezeUserEntity.class);
	}

	public CommonJson4List<WXPayEntity> submitPayOrder(String orderNo, String amount,
			String payWay, String version) {
		String[] params = { "http://api.store.example:8889/storeService/pay_doUserCommitOrder.do",
				"orderNo", orderNo, "amount", amount, "payWay", payWay, "version", version };
		// requestCommonList yields a CommonJson4List wrapper around WXPayEntity items rather than
		// a bare list.
		return JsonUtils.requestCommonList(context, this.networkClient,
				params, WXPayEntity.class);
	}

	public String updateUserInfo(String userInfo) {
		String[] params = { "http://api.store.example:8889/storeHelper/userAction!updateUserInfo.action",
				"userinfo", userInfo };
		this.lastResult = JsonUtils.requestString(context, this.networkClient,
				params);

		// A null reply or the connect_fail marker returns null and leaves that value in
		// lastResult. Otherwise a reply containing errorCode becomes a failure message and one
		// containing successCode a success message; any other reply is returned unchanged.
		// errorCode is tested first, so a reply containing both reads as failure.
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

	public List<OrderHistoryDetail> getOrderDetails(String type, String orderId) {
		// Same endpoint as getHistoryOrders, but adds orderId and uses the safe list request.
		// String.valueOf on a null type sends the text null.
		String[] params = { "http://api.store.example:8889/storeService/order_getHistoryOrder.do",
				"shopId", this.shopId, "type", String.valueOf(type), "orderId",
				orderId };
		return queryList(params, OrderHistoryDetail.class);
	}

	/**
	 * Clears the shared client and the singleton; the next getInstance builds a fresh helper from
	 * its new arguments. A reference kept from before now hands a null client to JsonUtils.
	 */
	public void close() {
		this.networkClient = null;
		instance = null;
	}

	public WebResult submitOptionalOrder(String json, String version) {
		String[] params = { "http://api.store.example:8889/storeService/order_submitOptionalOrder.do",
				"json", json, "version", version };
		return requestObject(params, WebResult.class);
	}

	public ResponseBean getRecommendedOrder(String date) {
		String[] params = { "http://api.store.example:8889/storeService/order/getRecommendedOrder.jhtml",
				"shopId", this.shopId, "date", date };
		return JsonUtils.requestObject(context, this.networkClient, params,
				ResponseBean.class);
	}

	public ResponseBean cancelOrder(String forecastId, String remark, String devDay) {
		String[] params = { "http://api.store.example:8889/storeService/order_doOrderCancel.do",
				"forecastId", forecastId, "shopId", this.shopId, "devDay", devDay,
				"remark", remark };
		return JsonUtils.requestObject(context, this.networkClient, params,
				ResponseBean.class);
	}

	public String getCategories() {
		String[] params = { "http://api.store.example:8889/storeService/category_getCategoriesV2.do" };
		// The category reply is returned unparsed and also kept in lastResult.
		this.lastResult = JsonUtils.requestString(context, this.networkClient,
				params);
		return this.lastResult;
	}

	public OrderRecomendBean submitRecommendedOrder(String json, String version) {
		String[] params = { "http://api.store.example:8889/storeService/order_submitRecommendedOrder.do",
				"json", json, "version", version };
		return JsonUtils.requestObject(context, this.networkClient, params,
				OrderRecomendBean.class);
	}

	public CommonJson4List<ResponseCoupons> getCoupons() {
		String[] params = { "http://api.store.example:8889/storeService/coupons/getCouponsByShopId.jhtml",
				"shopId", this.shopId };
		return JsonUtils.requestCommonList(context, this.networkClient,
				params, ResponseCoupons.class);
	}

	public ResponseBean getTwoDayOrderItem(String date) {
		String[] params = { "http://api.store.example:8889/storeService/"
				+ "order/twoDayOrder/getOrderItem.jhtml", "shopId", this.shopId,
				"date", date };
		return JsonUtils.requestObject(context, this.networkClient, params,
				ResponseBean.class);
	}

	public List<FreeOrderHistory> getHistoryOrders(String type, String page,
			String rp) {
		// Paged with page and rp; same endpoint as getOrderDetails without orderId.
		String[] params = { "http://api.store.example:8889/storeService/order_getHistoryOrder.do",
				"shopId", this.shopId, "type", String.valueOf(type), "page",
				page, "rp", rp };
		return fetchList(params, FreeOrderHistory.class);
	}

	public ResponsePrizeGoods getActiveExchangeRoles() {
		String[] params = { "http://api.store.example:8889/storeService/"
				+ "prize/getActiveExchangeRoles.jhtml", "shopId", this.shopId };
		return JsonUtils.requestObject(context, this.networkClient, params,
				ResponsePrizeGoods.class);
	}

	public CommonJson4List<RecomOrderEntity.Order> getRecommendedGoods(
			String date) {
		String[] params = { "http://api.store.example:8889/storeService/order_getRecommendedGoods.do",
				"shopId", this.shopId, "date", date };
		return JsonUtils.requestCommonList(context, this.networkClient,
				params, RecomOrderEntity.Order.class);
	}

	public String checkLimitQty(String json, String version) {
		String[] params = { "http://api.store.example:8889/storeService/goodsLimit_checkLimitQty.do",
				"json", json, "version", version };
		this.lastResult = JsonUtils.requestString(context, this.networkClient,
				params);
		// A null reply stays null and an empty reply becomes null; any other reply is returned as
		// is. The goodsName test only matters for text that is already non-empty.
		return this.lastResult == null ? null : (this.lastResult
				.contains("goodsName")
				|| !"".equals(this.lastResult) ? this.lastResult : null);
	}

	public List<OrderHistory> getOrdered(String type, String page, String rp) {
		String[] params = {
				"http://api.store.example:8889/storeService/order_getOrdered.do",
				"shopId",
				this.shopId,
				"type",
				String.valueOf(type),
				"page",
				page, "rp", rp };
		return fetchList(params, OrderHistory.class);
	}

	public CommonJson4List<PriceDeliveryListEntity> getWeekStatistics(String type) {
		String[] params = { "http://api.store.example:8889/storeService/"
				+ "order_getOrderStatisticsByWeek.do", "shopId", this.shopId,
				"type", type };
		return JsonUtils.requestCommonList(context, this.networkClient,
				params, PriceDeliveryListEntity.class);
	}

	public String updatePassword(String userName, String oldPwd, String newPwd) {
		// Both passwords go through CommonUtils.md5. The raw reply is returned and, unlike the
		// other string calls, not kept in lastResult.
		String[] params = { "http://api.store.example:8889/storeHelper/userAction!updatePwd.action",
				"userName", userName, "oldpwd", CommonUtils.md5(oldPwd), "newpwd",
				CommonUtils.md5(newPwd) };
		return JsonUtils.requestString(context, this.networkClient, params);
	}

	public List<TwoDays_Week> getTwoDayOrderList() {
		String[] params = { "http://api.store.example:8889/storeService/"
				+ "order/twoDayOrder/getOrderList.jhtml", "shopId", this.shopId };
		// Calls requestListSafe directly rather than through queryList, with the same effect.
		return JsonUtils.requestListSafe(context, this.networkClient, params,
				TwoDays_Week.class);
	}

	public VerifyValid getPatch() {
		// Sends no parameters beyond the endpoint, not even the shopId.
		String[] params = { "http://api.store.example:8889/storeService/goods_getPatch.do" };
		return JsonUtils.requestObject(context, this.networkClient, params,
				VerifyValid.class);
	}

	public List<PrdPromote> getGoodsInfo(String patchNo) {
		String[] params = { "http://api.store.example:8889/storeService/goods_getGoodsInfo.do",
				"patchNo", patchNo };
		return queryList(params, PrdPromote.class);
	}

	public ResponseBean isExistDelivery() {
		String[] params = { "http://api.store.example:8889/storeService/order_isExistDelivery.do",
				"shopId", this.shopId };
		return JsonUtils.requestObject(context, this.networkClient, params,
				ResponseBean.class);
	}

	public List<PromoteStock> checkStockQty(String json) {
		String[] params = { "http://api.store.example:8889/storeService/goods_checkStockQty.do",
				"json", json };
		return queryList(params, PromoteStock.class);
	}

	public List<DiscountBackEntity> getOrderItemAmount(String orderItems) {
		String[] params = { "http://api.store.example:8889/storeService/"
				+ "scm_getOrderItemAmount.do", "shopId", this.shopId,
				"orderItems", orderItems };
		return queryList(params, DiscountBackEntity.class);
	}

	public WebResult monitorUserBehavior(String json) {
		String[] params = { "http://api.store.example:8889/storeHelper/userAction!userBehaviorMonitoring.action",
				"json", json };
		return queryObject(params, WebResult.class);
	}

	public TVersionInfo getAppVersion(String appName) {
		String[] params = { "http://api.store.example:8889/storeHelper/appAction.action",
				"appName", appName };
		return requestEntity(params, TVersionInfo.class);
	}
}
