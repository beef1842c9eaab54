/*
 * Discount line keyed by goods id, with a quantity and a discounted price, held as strings and
 * exchanged through plain getters and setters. Arithmetic on orderQty or price needs parsing by
 * the caller, e.g. Double.parseDouble on the price text.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

/***
 * 折扣model
 *
 */
public class DiscountEntity extends BaseEntity
{



	/**
	 * 折扣数量
	 */
	private String orderQty;


	/**
	 * 折扣后的金额
	 */
	private String price;

	/**
	 * 商品码
	 */
	private String goodsId;

	public String getGoodsId() {
		return goodsId;
	}

	public String getOrderQty() {
		return orderQty;
	}

	public String getPrice() {
		return price;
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

	@Override
	public void setNone() {
		
	}

	private static final long serialVersionUID = 1L;
}
