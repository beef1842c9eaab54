/*
 * Describes one coupon for a shop: two ids, name, description, an int value, validity dates and
 * days, create and modify stamps, used state and source shop, plus an isChecked flag for local
 * selection.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;

/**
 * 该列表对象用于获取店铺的优惠券信息，用于选择和使用优惠券
 * 
 * 
 */
public class ResponseCoupons extends BaseEntity {

	private String couponsDesc;
	/**
	 * couponsId and shopCouponsId are distinct ints, both defaulting to 0 when absent.
	 */
	private int couponsId;
	private String couponsName;
	private int couponsValue;
	/**
	 * createon, modifyon, expreDateFrom and expreDateTo are all kept as strings, so any ordering
	 * or expiry check needs parsing first.
	 */
	private String createon;
	private String expreDateFrom;
	private String expreDateTo;
	private String fromShopId;
	/**
	 * Used state is a String, not a boolean, so it must be compared as text.
	 */
	private String isUsed;
	private String modifyon;
	private int shopCouponsId;
	/**
	 * shopId and fromShopId are two separate shop ids stored side by side.
	 */
	private String shopId;
	private int validDays;
	private boolean isChecked = false;// 是否被选择，默认为false

	public String getCouponsDesc() {
		return couponsDesc;
	}

	public int getCouponsId() {
		return couponsId;
	}

	public String getCouponsName() {
		return couponsName;
	}

	public int getCouponsValue() {
		return couponsValue;
	}

	public String getCreateon() {
		return createon;
	}

	public String getExpreDateFrom() {
		return expreDateFrom;
	}

	public String getExpreDateTo() {
		return expreDateTo;
	}

	public String getFromShopId() {
		return fromShopId;
	}

	public String getIsUsed() {
		return isUsed;
	}

	public String getModifyon() {
		return modifyon;
	}

	public int getShopCouponsId() {
		return shopCouponsId;
	}

	public String getShopId() {
		return shopId;
	}

	public int getValidDays() {
		return validDays;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Only local selection state; setNone leaves it, like every other field, untouched.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setCouponsDesc(String couponsDesc) {
		this.couponsDesc = couponsDesc;
	}

	public void setCouponsId(int couponsId) {
		this.couponsId = couponsId;
	}

	public void setCouponsName(String couponsName) {
		this.couponsName = couponsName;
	}

	public void setCouponsValue(int couponsValue) {
		this.couponsValue = couponsValue;
	}

	public void setCreateon(String createon) {
		this.createon = createon;
	}

	public void setExpreDateFrom(String expreDateFrom) {
		this.expreDateFrom = expreDateFrom;
	}

	public void setExpreDateTo(String expreDateTo) {
		this.expreDateTo = expreDateTo;
	}

	public void setFromShopId(String fromShopId) {
		this.fromShopId = fromShopId;
	}

	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}

	public void setModifyon(String modifyon) {
		this.modifyon = modifyon;
	}

	/**
	 * No-op; no field is defaulted here.
	 */
	@Override
	public void setNone() {

	}

	public void setShopCouponsId(int shopCouponsId) {
		this.shopCouponsId = shopCouponsId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setValidDays(int validDays) {
		this.validDays = validDays;
	}

}
