/*
 * Per-goods discount result with amount, price, goods id and order quantity, all stored as
 * strings. No field is parsed or cross-checked. For example, amount is not derived from price and
 * orderQty here.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

public class DiscountBackEntity extends BaseEntity
{
	/**
	 * 余价金额
	 */
	private String amount;

	/**
	 * 金额
	 */
	private String price;

	/**
	 * 余价商品码
	 */
	private String goodsId;

	/**
	 * 余价数量
	 */
	private String orderQty;

	public String getAmount() {
		return amount;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getOrderQty() {
		return orderQty;
	}

	public String getPrice() {
		return price;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setOrderQty(String orderQty) {
		this.orderQty = orderQty;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Empty override, so setNone resets none of the four fields.
	 */
	@Override
	public void setNone() {
		
	}

	private static final long serialVersionUID = 1L;
}
