/*
 * Holds one line of a past order as plain values that paired accessors store and return, with no
 * logic of its own. The prices and the subtotal arrive as text, except pliGoodsPrice, which is a
 * double, and the count pliGoodsSum is an int, so any arithmetic across them needs the text parsed
 * first.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

public class OrderHistoryDetail extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String goodsIdRaw;
	private String posnr;
	private String img;
	private String disPrice;
	private String unitName;
	private String goodsName;
	/**
	 * Stays 0 when never set, since int fields default to zero, so an unset count and an explicit
	 * zero look the same.
	 */
	private int pliGoodsSum;
	private double pliGoodsPrice;
	private String subtotal;
	private String plIdRaw;

	public String getDisPrice() {
		return disPrice;
	}

	public String getGoodsIdRaw() {
		return goodsIdRaw;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getImg() {
		return img;
	}

	public String getPlIdRaw() {
		return plIdRaw;
	}

	public double getPliGoodsPrice() {
		return pliGoodsPrice;
	}

	public int getPliGoodsSum() {
		return pliGoodsSum;
	}

	public String getPosnr() {
		return posnr;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setDisPrice(String disPrice) {
		this.disPrice = disPrice;
	}

	public void setGoodsIdRaw(String goodsIdRaw) {
		this.goodsIdRaw = goodsIdRaw;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Left empty, so calling it through BaseEntity changes nothing on this object.
	 */
	@Override
	public void setNone() {

	}

	public void setPlIdRaw(String plIdRaw) {
		this.plIdRaw = plIdRaw;
	}

	public void setPliGoodsPrice(double pliGoodsPrice) {
		this.pliGoodsPrice = pliGoodsPrice;
	}

	public void setPliGoodsSum(int pliGoodsSum) {
		this.pliGoodsSum = pliGoodsSum;
	}

	public void setPosnr(String posnr) {
		this.posnr = posnr;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
}
