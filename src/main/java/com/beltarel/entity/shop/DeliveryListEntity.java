/*
 * Delivery row for one goods item, with date, name, number, type, type id and unit, plus a list of
 * quantity entries. The quantities sit in the nested Item type as strings, one Item per entry in
 * items, and are not parsed here.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class DeliveryListEntity extends BaseEntity
{
	private String date;
	private String goodsName;
	private String goodsNo;
	private String type;
	private String typeId;
	private String unit;
	/**
	 * Holds null until setItems runs; the list is kept and returned exactly as passed in.
	 */
	private List<Item> items;

	public String getDate() {
		return date;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsNo() {
		return goodsNo;
	}

	public List<Item> getItems() {
		return items;
	}

	public String getType() {
		return type;
	}

	public String getTypeId()
	{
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

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeId(String typeId)
	{
		this.typeId = typeId;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Static nested and Serializable, so an Item can be created and serialized without any
	 * enclosing DeliveryListEntity.
	 */
	public static class Item implements Serializable
	{
		private String qty;

		/**
		 * Returns the quantity text unconverted, so a caller that needs arithmetic must parse it
		 * first, e.g. "3" to 3.
		 */
		public String getQty() {
			return qty;
		}

		public void setQty(String qty) {
			this.qty = qty;
		}
	}


	@Override
	public void setNone() {
		
	}
}
