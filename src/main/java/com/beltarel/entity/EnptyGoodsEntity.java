/*
 * Plain holder for a goods id, name and quantity, all kept as strings.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;

/**
 * 该类对象用于转换空商品
 * 
 * 
 */
public class EnptyGoodsEntity extends BaseEntity {

	private String goodsId;
	private String goodsName;
	/**
	 * Text, unlike the int quantities in the other goods classes, so callers must parse it before
	 * any arithmetic.
	 */
	private String qty;

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getQty() {
		return qty;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	@Override
	public void setNone() {

	}

	public void setQty(String qty) {
		this.qty = qty;
	}

}
