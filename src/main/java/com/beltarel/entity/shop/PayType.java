/*
 * Carries a payment option as an int code, a description and an int selection marker, each stored
 * and returned unchanged by its accessors.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

public class PayType extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int payType;
	private String desc;
	private int isChecked;

	public String getDesc() {
		return desc;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public int getPayType() {
		return payType;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Empty override, so nothing is reset.
	 */
	@Override
	public void setNone() {

	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
