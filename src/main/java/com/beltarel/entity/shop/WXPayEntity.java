/*
 * Read-only WeChat prepay fields; PaySelActivity.buildWxPayReq copies each getter into the
 * matching PayReq field.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

/**
 * The WeChat prepay order the server gives for an online payment; its fields fill the PayReq.
 */
public class WXPayEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	/**
	 * Named packageValue because package is a Java keyword, matching the PayReq field of the same
	 * name.
	 */
	private String packageValue;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}

	@Override
	public void setNone() {
	}
}
