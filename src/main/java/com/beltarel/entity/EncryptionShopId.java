/*
 * Stores one shop's id and name together with two further string ids, tencryptionId and disPalyId;
 * ResponseShopId carries a list of these as its data.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;

/**
 * 该类对象用于获取加密店铺id，用于请求其它接口数据
 * 
 * 
 */
public class EncryptionShopId extends BaseEntity {

	private String shopId;
	private String shopName;
	private String tencryptionId;
	private String disPalyId;

	public String getDisPalyId() {
		return disPalyId;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getTencryptionId() {
		return tencryptionId;
	}

	public void setDisPalyId(String disPalyId) {
		this.disPalyId = disPalyId;
	}

	/**
	 * No-op, so every field keeps whatever was set, null included.
	 */
	@Override
	public void setNone() {

	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setTencryptionId(String tencryptionId) {
		this.tencryptionId = tencryptionId;
	}

}
