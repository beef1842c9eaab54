/*
 * Holds a shop record made of three groups of strings: up id, name and bewrite; shop id, name and
 * address; and shop type id, name and remarks. A no-arg constructor and an all-fields constructor
 * are offered.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;

/**
 * 店铺信息实体得到的类型是店铺信息列表
 * 
 * 
 */
public class TShop extends BaseEntity {

	private String upId;
	private String upName;
	private String upBewrite;

	/**
	 * shopId is a String, the same type as the shopId fields in EncryptionShopId, ResponseCoupons
	 * and TShopCostEntity.
	 */
	private String shopId;
	private String shopName;
	private String shopAddress;

	private String shopTypeId;
	private String shopTypeName;
	private String shopTypeRemarks;

	/**
	 * Assigns no field itself, for code that fills them through setters.
	 */
	public TShop() {

	}

	/**
	 * All nine parameters are Strings taken in the order up, shop, shop type; swapping two
	 * compiles silently, so callers must match this order.
	 */
	public TShop(String upId, String upName, String upBewrite, String shopId,
			String shopName, String shopAddress, String shopTypeId,
			String shopTypeName, String shopTypeRemarks) {
		super();
		this.upId = upId;
		this.upName = upName;
		this.upBewrite = upBewrite;
		this.shopId = shopId;
		this.shopName = shopName;
		this.shopAddress = shopAddress;
		this.shopTypeId = shopTypeId;
		this.shopTypeName = shopTypeName;
		this.shopTypeRemarks = shopTypeRemarks;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopTypeId() {
		return shopTypeId;
	}

	public String getShopTypeName() {
		return shopTypeName;
	}

	public String getShopTypeRemarks() {
		return shopTypeRemarks;
	}

	public String getUpBewrite() {
		return upBewrite;
	}

	public String getUpId() {
		return upId;
	}

	public String getUpName() {
		return upName;
	}

	/**
	 * No-op; null fields stay null.
	 */
	@Override
	public void setNone() {

	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setShopTypeId(String shopTypeId) {
		this.shopTypeId = shopTypeId;
	}

	public void setShopTypeName(String shopTypeName) {
		this.shopTypeName = shopTypeName;
	}

	public void setShopTypeRemarks(String shopTypeRemarks) {
		this.shopTypeRemarks = shopTypeRemarks;
	}

	public void setUpBewrite(String upBewrite) {
		this.upBewrite = upBewrite;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public void setUpName(String upName) {
		this.upName = upName;
	}

	/**
	 * Prints all nine fields, with any null shown as the text null.
	 */
	@Override
	public String toString() {
		return "TShop [upId=" + upId + ", upName=" + upName + ", upBewrite="
				+ upBewrite + ", shopId=" + shopId + ", shopName=" + shopName
				+ ", shopAddress=" + shopAddress + ", shopTypeId=" + shopTypeId
				+ ", shopTypeName=" + shopTypeName + ", shopTypeRemarks="
				+ shopTypeRemarks + "]";
	}

}
