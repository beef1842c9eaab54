/*
 * Checks the share screen opened from the My tab. The shop id field is checked on the device, an
 * unknown id is reported after a look-up, and a found shop opens a popup with four share targets.
 * The screen's wxApi field is replaced through reflection with an IWXAPI that records every
 * request, so the two message targets can be checked directly. The popup is read from the private
 * sharePopup field, and shopInfo holds the shop that was found.
 */
package com.beltarel.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.beltarel.AppTestCase;
import com.beltarel.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTestCase {

	/** The share screen, opened from the "My" tab. */
	private OtherShareActivity shareScreen() throws Exception {
		MyActivity my = tab(login("shop01", "123456"), 3);
		click(my, R.id.my_share_layout_pay);
		return next(OtherShareActivity.class);
	}

	/**
	 * Types the id and presses the look-up button.
	 */
	private void lookUp(OtherShareActivity share, String shopId) {
		((EditText) share.findViewById(R.id.activity_share_et)).setText(shopId);
		click(share, R.id.activity_share_btn);
	}

	@Test
	public void shopIdChecksAndUnknownShop() throws Exception {
		OtherShareActivity share = shareScreen();
		lookUp(share, "");
		// Empty and malformed ids are rejected at once with their own toasts; 10001 fails the
		// format check, while 999999999 passes it and is refused only by the look-up, whose toast
		// arrives later.
		assertEquals("门店号不能为空!", ShadowToast.getTextOfLatestToast());
		lookUp(share, "10001");
		assertEquals("请输入正确的门店号!", ShadowToast.getTextOfLatestToast());
		lookUp(share, "999999999");
		waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void foundShopIsSharedToTheFourTargets() throws Exception {
		OtherShareActivity share = shareScreen();
		List<BaseReq> sent = new ArrayList<BaseReq>();
		// Swapped in before the look-up so every send from the popup is captured; sendReq returns
		// the result of add, which is true.
		ReflectionHelpers.setField(share, "wxApi", new IWXAPI() {
			public boolean registerApp(String appId) {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				return sent.add(req);
			}
		});
		lookUp(share, "310100005");
		PopupWindow popup = ReflectionHelpers.getField(share, "sharePopup");
		waitFor(() -> popup.isShowing());
		View targets = popup.getContentView();
		// The shared link must end with the shop's encrypted id, not the plain shop id.
		String encrypted = share.shopInfo.getTencryptionId();
		assertEquals("310100005", share.shopInfo.getShopId());

		// wechat_01 must send to the session scene and wechat to the timeline, and each click
		// closes the popup.
		targets.findViewById(R.id.wechat_01).performClick();
		targets.findViewById(R.id.wechat).performClick();
		assertEquals(2, sent.size());
		SendMessageToWX.Req session = (SendMessageToWX.Req) sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, session.scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);
		assertTrue(((WXWebpageObject) session.message.mediaObject).webpageUrl.endsWith("&shopId=" + encrypted));
		assertFalse(popup.isShowing());

		// The popup is reopened for each remaining target and old toasts are cleared, so the error
		// toast that is read must come from that click.
		for (int target : new int[] {R.id.qq, R.id.qqzone}) {
			share.showPopup(share.hintView);
			ShadowToast.reset();
			targets.findViewById(target).performClick();
			assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
			assertFalse(popup.isShowing());
		}
	}
}
