/*
 * Carries a request for quantity limits: one shopId plus a list of LimitQtyItemEntity entries,
 * each pairing a goodsId with an int qty.
 */
package com.beltarel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 该类对象用于获取商品限制数量时，添加商品的id和数量等参数
 *
 */
public class CheckLimitQtyEntity {

	/**
	 * Static nested, so items can be created without an outer instance; only this item class
	 * implements Serializable, not the outer one.
	 */
	public static class LimitQtyItemEntity implements Serializable {
		private String goodsId;
		private int qty;

		public String getGoodsId() {
			return goodsId;
		}

		public int getQty() {
			return qty;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public void setQty(int qty) {
			this.qty = qty;
		}

	}

	private List<LimitQtyItemEntity> goods;
	private String shopId;

	public List<LimitQtyItemEntity> getGoods() {
		return goods;
	}

	public String getShopId() {
		return shopId;
	}

	public void setGoods(List<LimitQtyItemEntity> goods) {
		this.goods = goods;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

}
