/*
 * Describes one goods row of a price list: scalar prices as doubles, text identifiers and date,
 * and a list of Item entries that each pair a compareShop name with its own price. It has the same
 * scalar fields as PriceDeliveryListEntity but no quantity list. Its accessors only store and
 * return values.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 功能:查询价格列表
 * 
 */
public class PriceListEntity extends BaseEntity {
	/**
	 * 货品编号
	 */
	private String goodsNo;
	/**
	 * 货品说明
	 */
	private String goodsName;
	/**
	 * typeId is text here, while RecomGetGoodsEntity uses an int typeId, so matching the two needs
	 * a conversion.
	 */
	private String typeId;
	private String type;
	/**
	 * 价格
	 */
	private double price;
	/**
	 * 监测平均价
	 */
	private double priceAvg;
	/**
	 * 监测最高价
	 */
	private double priceHigh;
	/**
	 * 监测最低价
	 */
	private double priceLow;
	/**
	 * 升降
	 */
	private double subtotal;
	/**
	 * 日期(平台)
	 */
	private String date;
	/**
	 * 包装单位
	 */
	private String unit;
	/**
	 * Returned by reference, so callers that mutate it mutate this entity; it is null until
	 * setShops runs.
	 */
	private List<Item> shops;

	

	/**
	 * Shop prices are doubles, so comparing them with == can fail on rounding; for example, 0.1 +
	 * 0.2 differs from 0.3 in binary floating point.
	 */
	public static class Item implements Serializable {

		private String compareShop;
		private double price;

		public String getCompareShop() {
			return compareShop;
		}

		public double getPrice() {
			return price;
		}

		public void setCompareShop(String compareShop) {
			this.compareShop = compareShop;
		}

		public void setPrice(double price) {
			this.price = price;
		}
	}

	public String getDate() {
		return date;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsNo() {
		return goodsNo;
	}

	
	public double getPrice() {
		return price;
	}

	public double getPriceAvg() {
		return priceAvg;
	}

	public double getPriceHigh() {
		return priceHigh;
	}

	public double getPriceLow() {
		return priceLow;
	}

	public List<Item> getShops() {
		return shops;
	}

	public double getSubtotal() {
		return subtotal;
	}

	public String getType() {
		return type;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getUnit() {
		return unit;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}


	/**
	 * Empty, so the base-class hook does nothing here.
	 */
	@Override
	public void setNone() {

	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPriceAvg(double priceAvg) {
		this.priceAvg = priceAvg;
	}

	public void setPriceHigh(double priceHigh) {
		this.priceHigh = priceHigh;
	}

	public void setPriceLow(double priceLow) {
		this.priceLow = priceLow;
	}

	public void setShops(List<Item> shops) {
		this.shops = shops;
	}

	public void setSubtotal(double subtotal) {
		this.subtotal = subtotal;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
