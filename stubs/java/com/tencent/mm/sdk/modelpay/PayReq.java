// Stand-in for the WeChat SDK, written for this project (not the maker's code).
// Payment request, filled from the shop server's WXPayEntity by PaySelActivity.buildWxPayReq.
// The stand-in IWXAPI never carries it out.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
