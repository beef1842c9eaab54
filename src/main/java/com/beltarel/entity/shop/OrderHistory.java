/*
 * Order history entry grouped by a patch number, with status, total, delivery person, days, raw
 * order code and remark, plus detail rows in the nested Item. Each Item carries its own subtotal,
 * order code, status text and weekday, so the header and its rows can hold different codes and
 * statuses. totalPrice is a separately stored double and is not summed from the Item subtotals
 * here.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

import java.util.List;

public class OrderHistory extends BaseEntity {
	/**
	 * 轮回订单编号
	 */
	private String patchNo;
	/**
	 * 状态
	 */
	private String plStatus;
	/**
	 * 总金额
	 */
	private double totalPrice;
	/**
	 * 派送ID
	 */
	private String sprId;
	/**
	 * 派送人
	 */
	private String sprFullName;
	/**
	 * 派送日期
	 */
	private String plDeliveryDay;
	/**
	 * 订单日期
	 */
	private String plOrderDay;
	/**
	 * 状态文本
	 */
	private String plStatusTxt;
	/**
	 * 订单码
	 */
	private String plIdRaw;
	/**
	 * 备注
	 */
	private String ltext;
	
	/**
	 * 明细
	 */
	private List<Item> items; 
	
	/**
	 * Null until setItems is called; the stored list itself is returned, so edits by the caller
	 * change this entity's rows.
	 */
	public List<Item> getItems() {
		return items;
	}

	public String getLtext() {
		return ltext;
	}
	
	public String getPatchNo() {
		return patchNo;
	}

	public String getPlDeliveryDay() {
		return plDeliveryDay;
	}
	
	public String getPlIdRaw() {
		return plIdRaw;
	}

	public String getPlOrderDay() {
		return plOrderDay;
	}
	
	public String getPlStatus() {
		return plStatus;
	}
	
	public String getPlStatusTxt() {
		return plStatusTxt;
	}

	public String getSprFullName() {
		return sprFullName;
	}
	
	public String getSprId() {
		return sprId;
	}
	
	public double getTotalPrice() {
		return totalPrice;
	}
	
	public void setItems(List<Item> items) {
		this.items = items;
	}
	
	public void setLtext(String ltext) {
		this.ltext = ltext;
	}

	/**
	 * Empty override, so setNone clears neither the header fields nor the items.
	 */
	@Override
	public void setNone() {
		
	}

	public void setPatchNo(String patchNo) {
		this.patchNo = patchNo;
	}

	public void setPlDeliveryDay(String plDeliveryDay) {
		this.plDeliveryDay = plDeliveryDay;
	}

	public void setPlIdRaw(String plIdRaw) {
		this.plIdRaw = plIdRaw;
	}

	public void setPlOrderDay(String plOrderDay) {
		this.plOrderDay = plOrderDay;
	}

	public void setPlStatus(String plStatus) {
		this.plStatus = plStatus;
	}

	public void setPlStatusTxt(String plStatusTxt) {
		this.plStatusTxt = plStatusTxt;
	}

	public void setSprFullName(String sprFullName) {
		this.sprFullName = sprFullName;
	}

	public void setSprId(String sprId) {
		this.sprId = sprId;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * 订单明细
	 *
	 */
	public static class Item
	{
		/**
		 * 小计
		 */
		private double subtotal;
		/**
		 * 订单ID
		 */
		private String plIdRaw;
		/**
		 * 状态文本
		 */
		private String plStatusTxt;
		/**
		 * 星期
		 */
		private int weekday;

		public String getPlIdRaw() {
			return plIdRaw;
		}

		public String getPlStatusTxt() {
			return plStatusTxt;
		}

		/**
		 * Reads 0.0 for an item whose subtotal was never set.
		 */
		public double getSubtotal() {
			return subtotal;
		}

		/**
		 * weekday is a plain int with no range check, so any value set is returned unchanged.
		 */
		public int getWeekday() {
			return weekday;
		}

		public void setPlIdRaw(String plIdRaw) {
			this.plIdRaw = plIdRaw;
		}

		public void setPlStatusTxt(String plStatusTxt) {
			this.plStatusTxt = plStatusTxt;
		}

		public void setSubtotal(double subtotal) {
			this.subtotal = subtotal;
		}

		public void setWeekday(int weekday) {
			this.weekday = weekday;
		}


	}

	private static final long serialVersionUID = 1L;
}
