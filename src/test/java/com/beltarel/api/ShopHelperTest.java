/*
 * Each test calls ShopHelper directly, without screens, against the fresh server AppTestCase
 * starts. The tests check both the parsed successes and what each call returns when the reply is
 * an error or the server is gone.
 */
package com.beltarel.api;

import com.beltarel.AppTestCase;
import com.beltarel.entity.TUserEntity;
import com.beltarel.entity.WebResult;
import com.beltarel.entity.shop.FreeOrderHistory;
import com.beltarel.entity.shop.SubmitOrderEntity;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's own server calls (ShopHelper over HttpHelper and JsonUtils) against the replacement server. */
public class ShopHelperTest extends AppTestCase {

	private ShopHelper helper(String shopId) {
		return ShopHelper.getInstance(app(), shopId);
	}

	@Test
	public void loginChecksThePassword() {
		// No shop id is needed before login.
		ShopHelper helper = helper("");
		TUserEntity user = helper.login("shop01", "123456", "1");
		assertEquals("10001", user.getUserId());
		assertEquals("shop01", user.getUserName());
		// A wrong password still yields a user object, only with no id.
		assertNull(helper.login("shop01", "654321", "1").getUserId());
		assertEquals(1009, helper.loginFrozenUser("frozen01", "123456", "1").getCode());
	}

	@Test
	public void submittedOptionalOrderComesBackInHistory() {
		ShopHelper helper = helper("10001");
		SubmitOrderEntity order = new SubmitOrderEntity();
		order.setUserId("10001");
		SubmitOrderEntity.OrderItemBean item = new SubmitOrderEntity.OrderItemBean();
		item.setGoodsNo("100101");
		item.setQty(2);
		item.setDisPrice(49.9);
		List<SubmitOrderEntity.OrderItemBean> items = new ArrayList<SubmitOrderEntity.OrderItemBean>();
		items.add(item);
		order.setItems(items);
		WebResult result = helper.submitOptionalOrder(new Gson().toJson(order), "1");
		assertEquals("2000", result.getCode());
		// The server is fresh for each test, so the one submitted order is the whole history.
		List<FreeOrderHistory> history = helper.getHistoryOrders("getHead", "1", "300");
		assertEquals(1, history.size());
		// The order number returned by the submit matches the history row's raw id.
		assertEquals(result.getData(), history.get(0).getPlIdRaw());
	}

	@Test
	public void failureRepliesReadAsTheCallersExpect() throws Exception {
		ShopHelper helper = helper("10001");
		// a reply carrying errorCode: an empty list for the list parsers
		assertTrue(helper.checkStockQty("not json").isEmpty());
		// Stopping the server makes the remaining calls fail to connect.
		server.stop();
		// no server: HttpHelper's "connect_fail" becomes null
		assertNull(helper.login("shop01", "123456", "1"));
		assertNull(helper.getHistoryOrders("getHead", "1", "300"));
		assertNull(helper.updateUserInfo("{}"));
		// Restarted so that stopHost has a running server to stop.
		server = shopserver.ShopServer.start(shopserver.ShopServer.DEFAULT_PORT);
	}
}
