/*
 * Collects a shop number, looks it up, and lets the user share a registration web page about that
 * shop to QQ, QQ zone or WeChat through a full-screen popup. onCreate builds the views, creates
 * the WeChat and Tencent API objects and builds the popup, so all of them exist before any click
 * arrives. The submit button checks the typed number and runs ShopIdQueryTask on taskExecutor,
 * which posts the result to ShareHandler. The popup's four buttons come back to onClick, which
 * fills the share data and calls doQqShare or shareToWeChat; both close the popup when they
 * finish.
 */
package com.beltarel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.EncryptionShopId;
import com.beltarel.entity.ResponseShopId;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OtherShareActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = OtherShareActivity.class.getSimpleName();
	TextView hintView;
	String shopId;
	EncryptionShopId shopInfo;
	private EditText shopIdEdit;
	private IWXAPI wxApi = null;
	private Tencent tencentApi = null;
	/**
	 * Rebuilt from scratch on every QQ or QQ zone tap, so no keys carry over from an earlier
	 * share.
	 */
	private Map<String, Object> shareParams = null;
	private PopupWindow sharePopup;
	private Handler handler = new ShareHandler(this);
	/**
	 * Appends the current time in milliseconds to the prefix, or returns the time alone for a null
	 * prefix, e.g. "webpage" at 1234 ms gives "webpage1234"; shareToWeChat uses it as the
	 * request's transaction tag.
	 */
	private String makeUniqueId(String message) {
		if (message == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			StringBuilder stringBuilder = new StringBuilder(message);
			stringBuilder.append(System.currentTimeMillis());
			return stringBuilder.toString();
		}
	}
	
	/**
	 * Needs initPopup to have run first, since sharePopup is used here without a null check.
	 */
	void showPopup(View parentView) {
		sharePopup.showAsDropDown(parentView, 0, 0);
	}

	/**
	 * A static entry point that takes the activity as an argument and forwards to its showPopup.
	 */
	static void access$1000(OtherShareActivity activity, View view) {
		activity.showPopup(view);
	}
	
	/**
	 * Turns every extras value into a string with String.valueOf, so the Integer 1 becomes "1" and
	 * a null value becomes "null". reqType 0 sends the Bundle to tencentApi.a and any other value
	 * sends it to tencentApi.b; both attach a new ShareListener and then close the popup.
	 */
	private void doQqShare(Map<String, Object> extras, int reqType, ArrayList<String> images) {
		Bundle params = new Bundle();
		Iterator<String> iterator = null;
		switch (reqType) {
		case 0:
			iterator = extras.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				params.putString(key, String.valueOf(extras.get(key)));
			}
			tencentApi.a(this, params, new ShareListener());
			dismissPopup();
			break;
		default:
			// The image list goes in before the extras are copied, so an "imageUrl" key in extras
			// would replace it; the QQ zone case leaves that key out of extras.
			params.putStringArrayList("imageUrl", images);
			iterator = extras.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				params.putString(key, String.valueOf(extras.get(key)));
			}
			tencentApi.b(this, params, new ShareListener());
			dismissPopup();
			break;
		}
	}
	
	/**
	 * Builds a WeChat web-page message for the shop's registration link, with a fixed title and
	 * description and the app icon as the thumbnail, sends it, and then closes the popup.
	 */
	private void shareToWeChat(int dest) {
		WXWebpageObject webObj = new WXWebpageObject();
		webObj.webpageUrl = "http://shop.example:8889/mallService/wxmall/index.html#OldAndNew?page=register&shopId="+shopId;
		WXMediaMessage message = new WXMediaMessage(webObj);
		message.title = "快消王·新用户推荐活动";
		message.description = "商城持续劲爆降价促销中，更有4%返利大派送";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon_img);
		// The thumbnail bytes come from CommonUtils.bitmapToSquareJpeg, applied to the decoded app
		// icon.
		message.thumbData = CommonUtils.bitmapToSquareJpeg(thumb, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = makeUniqueId("webpage");
		req.message = message;
		// dest 0 posts to the timeline, used by the wechat button; any other value sends to a
		// chat, used by wechat_01 with 1.
		req.scene = dest == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
		
		dismissPopup();
	}
	
	/**
	 * Creates the WeChat API with the app id and registers that same id before shareToWeChat calls
	 * sendReq.
	 */
	private void initWxApi() {
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	private void initTencentApi() {
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	}
	
	/**
	 * Safe to call more than once: it does nothing before initPopup has run or when the popup is
	 * already hidden.
	 */
	final void dismissPopup() {
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}
	
	protected void initViews() {
		initActionBar(1);
		titleText.setText(getResources().getString(R.string.my_share));
		shopIdEdit = (EditText) findViewById(R.id.activity_share_et);
		findViewById(R.id.activity_share_btn).setOnClickListener(this);
		hintView=(TextView) findViewById(R.id.view);
	}

	/**
	 * The popup fills the whole screen and takes focus, and touches outside it are not passed on.
	 * Its four share buttons use this activity as their click listener, so they are handled in
	 * onClick next to the submit button.
	 */
	public void initPopup() {
		View popView = getLayoutInflater().inflate(R.layout.share_window,
				null, false);
		sharePopup = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		sharePopup.setAnimationStyle(R.style.AnimationFade);
		sharePopup.setOutsideTouchable(false);
		sharePopup.setFocusable(true);
		sharePopup.setTouchable(true);
		// semi-transparent black backdrop behind the share options
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		sharePopup.setBackgroundDrawable(cd);

		popView.findViewById(R.id.qq).setOnClickListener(this);
		popView.findViewById(R.id.qqzone).setOnClickListener(this);
		popView.findViewById(R.id.wechat_01).setOnClickListener(this);
		popView.findViewById(R.id.wechat).setOnClickListener(this);
		popView.setOnTouchListener(new ShareTouchListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back_iv:
			finish();
			break;
		case R.id.activity_share_btn: {
			// After trimming, spaces alone count as empty, so they get the "cannot be empty"
			// toast.
			String shopId = shopIdEdit.getText().toString().trim();
			if (!(shopId==null||shopId.length()==0)) {
				// Numbers under nine characters are rejected before any query: "12345678" shows
				// the error toast, while "123456789" starts the lookup.
				if (shopId.length()<9) {
					ToastUtils.show(context, "请输入正确的门店号!",1000);
				}else {
					// The string "false" is passed to registerShopId as forceRefresh.
					taskExecutor.execute(new ShopIdQueryTask(shopId, "false"));
				}	
			} else {
				ToastUtils.show(context, "门店号不能为空!",1000);
			}
			break;
		}
		case R.id.qq:
			// The QQ share sends its single image as a plain "imageUrl" string in the parameters,
			// along with empty appName and cflag values.
			shareParams = new HashMap<String, Object>();
			shareParams.put("req_type", 1);
			shareParams.put("title", "快消王·新用户推荐活动");
			shareParams.put("summary", "商城持续劲爆降价促销中，更有4%返利大派送");
			shareParams.put("targetUrl", "http://shop.example:8889/mallService/wxmall/index.html#OldAndNew?page=register&shopId="+shopId);
			shareParams.put("imageUrl", "http://images.example/webimages/index_logo_07.png");
			shareParams.put("appName", "");
			shareParams.put("cflag", "");
			ArrayList<String> images = new ArrayList<String>();
			// reqType 0 takes the branch that never reads the list, so the empty list has no
			// effect.
			doQqShare(shareParams, 0, images);
			break;
		case R.id.qqzone:
			// The QQ zone share carries its image in the list rather than in the map, and sets
			// cflag to 1.
			shareParams = new HashMap<String, Object>();
			shareParams.put("req_type", 1);
			shareParams.put("title", "快消王·新用户推荐活动");
			shareParams.put("summary", "商城持续劲爆降价促销中，更有4%返利大派送");
			shareParams.put("targetUrl", "http://shop.example:8889/mallService/wxmall/index.html#OldAndNew?page=register&shopId="+shopId);
			images = new ArrayList<String>();
			images.add("http://images.example/webimages/index_logo_07.png");
			shareParams.put("cflag", 1);
			doQqShare(shareParams, 1, images);
			break;
		case R.id.wechat_01:
			shareToWeChat(1);
			break;
		case R.id.wechat:
			shareToWeChat(0);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// initViews runs first so the edit field and button exist. Both SDK objects are created
		// before initPopup wires up the share buttons that use them.
		initViews();
		initWxApi();
		initTencentApi();
		initPopup();
	}

	/**
	 * Asks localDataManager to register the shop number and reports the outcome to ShareHandler as
	 * a message.
	 */
	class ShopIdQueryTask implements Runnable {
		String shopId;
		String forceRefresh;

		public ShopIdQueryTask(String shopId, String forceRefresh) {
			this.shopId = shopId;
			this.forceRefresh = forceRefresh;
		}

		@Override
		public void run() {
			ResponseShopId response = localDataManager.registerShopId(shopId, forceRefresh);
			// Code 2000 posts what 2 with the first shop in the data list, so this path expects
			// the list to have at least one entry. Every other code, 1003 and 1000 included, posts
			// what 0 with the response message.
			if (response.getCode() == 2000) {
				List<EncryptionShopId> shopList = response.getData();
				ViewUtils.sendMessageWithObject(handler, 2,
						shopList.get(0));
			} else if (String.valueOf(response.getCode()).equals("1003")) {
				ViewUtils.sendMessageWithObject(handler, 0,
						response.getMsg());
			} else if (response.getCode()==1000){
				ViewUtils.sendMessageWithObject(handler, 0,
						response.getMsg());
			}else{
				ViewUtils.sendMessageWithObject(handler, 0,
						response.getMsg());
			}
		}
	}
	
	/**
	 * Reports the result of a QQ share to the user as a short toast.
	 */
	private class ShareListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// The response is cast to JSONObject before onSuccess sees it, but onSuccess only
			// shows the success toast and does not read it.
			onSuccess((JSONObject) response);
		}

		protected void onSuccess(JSONObject response) {
            ToastUtils.show(OtherShareActivity.this, "分享成功", Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel() {
            ToastUtils.show(OtherShareActivity.this, "取消分享", Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(UiError error) {
            // Both branches show the same toast, so the value of error.c does not change what the
            // user sees.
            if (error.c == null) {
                ToastUtils.show(OtherShareActivity.this, "分享错误", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.show(OtherShareActivity.this, "分享错误", Toast.LENGTH_SHORT);
            }
        }
	}
    
}
