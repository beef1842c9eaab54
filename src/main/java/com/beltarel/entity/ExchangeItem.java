/*
 * Describes one exchange line: goods id and name, exchangeRuleId, two int counts exchangeQty and
 * goodsQty, the exchangeUnit text and pname.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;

/**
 * 兑换东西
 * 
 * 
 */
public class ExchangeItem extends BaseEntity {
	private String pname;
	/**
	 * Int fields default to 0 when never set, so a zero here can mean either an unset value or a
	 * real zero.
	 */
	private int exchangeQty;
	private int exchangeRuleId;
	private String exchangeUnit;
	private String goodsId;
	private String goodsName;
	private int goodsQty;

	public int getExchangeQty() {
		return exchangeQty;
	}

	public int getExchangeRuleId() {
		return exchangeRuleId;
	}

	public String getExchangeUnit() {
		return exchangeUnit;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getGoodsQty() {
		return goodsQty;
	}

	public String getPname() {
		return pname;
	}

	public void setExchangeQty(int exchangeQty) {
		this.exchangeQty = exchangeQty;
	}

	public void setExchangeRuleId(int exchangeRuleId) {
		this.exchangeRuleId = exchangeRuleId;
	}

	public void setExchangeUnit(String exchangeUnit) {
		this.exchangeUnit = exchangeUnit;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsQty(int goodsQty) {
		this.goodsQty = goodsQty;
	}

	/**
	 * No-op; no field is normalized.
	 */
	@Override
	public void setNone() {

	}

	public void setPname(String pname) {
		this.pname = pname;
	}

}
