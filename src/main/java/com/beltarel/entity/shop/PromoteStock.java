/*
 * Stores stock and price values for a goods item. disPrice and price are doubles, stockQty is
 * text, and restriction is an int that defaults to 0.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

public class PromoteStock extends BaseEntity {
	/**
	 * Held as a double, unlike the String disPrice in OrderHistoryDetail, so values moving between
	 * the two need converting.
	 */
	private double disPrice;
	private String goodsId;
	private String goodsName;
	private String pkgUnit;
	private double price;
	private int restriction;
	private String spec;
	/**
	 * Text, so any arithmetic against restriction needs parsing first; Integer.parseInt throws
	 * NumberFormatException for values such as "3.0" or blank text.
	 */
	private String stockQty;

	public double getDisPrice() {
		return disPrice;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getPkgUnit() {
		return pkgUnit;
	}

	public double getPrice() {
		return price;
	}

	public int getRestriction() {
		return restriction;
	}

	public String getSpec() {
		return spec;
	}

	public String getStockQty() {
		return stockQty;
	}

	public void setDisPrice(double disPrice) {
		this.disPrice = disPrice;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * Empty override that leaves every field unchanged.
	 */
	@Override
	public void setNone() {

	}

	public void setPkgUnit(String pkgUnit) {
		this.pkgUnit = pkgUnit;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRestriction(int restriction) {
		this.restriction = restriction;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public void setStockQty(String stockQty) {
		this.stockQty = stockQty;
	}
}
