/*
 * Holder for the two lists returned with a "1007" submit answer. Either list is null when it was
 * not filled. OfflineGoods reuses the whole shape of ChangedGoods: id, name, price and quantity.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;

import java.util.List;

/**
 * Data of a recommended-order submit answered "1007": the goods whose price or stock changed, and
 * the goods taken off sale.
 */
public class OrderRecomendResult extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private List<ChangedGoods> changedGoods;
	private List<OfflineGoods> offlineGoods;

	public List<ChangedGoods> getChangedGoods() {
		return changedGoods;
	}

	public List<OfflineGoods> getOfflineGoods() {
		return offlineGoods;
	}

	@Override
	public void setNone() {
	}

	/**
	 * A goods line as the server has it now: its price and the quantity it can still give.
	 */
	public static class ChangedGoods extends BaseEntity {

		private static final long serialVersionUID = 1L;
		private String goodsId;
		private String goodsName;
		private double price;
		/**
		 * The quantity the server can still supply for this goods line.
		 */
		private int qty;

		public String getGoodsId() {
			return goodsId;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public double getPrice() {
			return price;
		}

		public int getQty() {
			return qty;
		}

		@Override
		public void setNone() {
		}
	}

	/**
	 * A goods line no longer on sale.
	 */
	public static class OfflineGoods extends ChangedGoods {

		/**
		 * Adds no fields, so an off-sale line carries the same id, name, price and quantity as a
		 * changed one.
		 */
		private static final long serialVersionUID = 1L;
	}
}
