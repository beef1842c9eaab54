/*
 * Describes one goods row of a price list with delivery data. It holds the scalar prices and the
 * subtotal as doubles, a list of QtyItem quantities, and a list of Item entries that each pair
 * compareShop with a price. Accessors store and return references without copying. Nothing
 * computes priceAvg, priceHigh or priceLow from the shop prices, so callers must keep them
 * consistent.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 功能:价格查询配送列表
 * 
 */
public class PriceDeliveryListEntity extends BaseEntity {

	/**
	 * 货品编号
	 */
	private String goodsNo;
	/**
	 * 货品说明
	 */
	private String goodsName;
	/**
	 * typeId and type are both text, and neither is checked against the other.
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
	 * 数量
	 */
	private List<QtyItem> items;
	/**
	 * Unset lists stay null, so callers must check before iterating; an empty list and null are
	 * distinct states here.
	 */
	private List<Item> shops;

	/**
	 * Holds a single quantity as text, so "10" and "10.0" are different values.
	 */
	public static class QtyItem implements Serializable {

		private String qty;
		

		public String getQty() {
			return qty;
		}

		public void setQty(String qty) {
			this.qty = qty;
		}

	

	}

	/**
	 * A separate type from PriceListEntity.Item despite having the same fields, so one cannot be
	 * assigned to the other without copying.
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

	public List<QtyItem> getItems() {
		return items;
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

	public void setItems(List<QtyItem> items) {
		this.items = items;
	}

	/**
	 * Empty override with no effect.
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
