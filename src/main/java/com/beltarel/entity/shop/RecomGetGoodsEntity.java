/*
 * Models a nested result: a date plus a list of Order groups, each holding a type label, an int
 * typeId and a list of Goods. Goods carry their own type and typeId, and nothing here checks that
 * they match the enclosing Order's values. All accessors pass list references straight through.
 * The structure can be built by setting lists in any order.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

import java.util.List;

public class RecomGetGoodsEntity extends BaseEntity {
	/**
	 * A static nested class, so it can be created without an enclosing RecomGetGoodsEntity
	 * instance.
	 */
	public static class Order {
		private List<Goods> goods;
		private String type;
		private int typeId;

		public List<Goods> getGoods() {
			return goods;
		}

		public String getType() {
			return type;
		}

		public int getTypeId() {
			return typeId;
		}

		public void setGoods(List<Goods> goods) {
			this.goods = goods;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public static class Goods {
			/**
			 * highestVol and minimumVol are plain ints that both default to 0, with no check that
			 * minimumVol stays at or below highestVol.
			 */
			private int highestVol;
			private int id;
			private String imgUrl;
			private int minimumVol;
			private String name;
			/**
			 * pkgQty is text while pkgVol is an int, so the two cannot be combined without
			 * parsing.
			 */
			private String pkgQty;
			private String pkgUnit;
			private int pkgVol;
			private String spec;
			private String type;
			private int typeId;

			public int getHighestVol() {
				return highestVol;
			}

			public int getId() {
				return id;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public int getMinimumVol() {
				return minimumVol;
			}

			public String getName() {
				return name;
			}

			public String getPkgQty() {
				return pkgQty;
			}

			public String getPkgUnit() {
				return pkgUnit;
			}

			public int getPkgVol() {
				return pkgVol;
			}

			public String getSpec() {
				return spec;
			}

			public String getType() {
				return type;
			}

			public int getTypeId() {
				return typeId;
			}

			public void setHighestVol(int highestVol) {
				this.highestVol = highestVol;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setImgUrl(String imgUrl) {
				this.imgUrl = imgUrl;
			}

			public void setMinimumVol(int minimumVol) {
				this.minimumVol = minimumVol;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setPkgQty(String pkgQty) {
				this.pkgQty = pkgQty;
			}

			public void setPkgUnit(String pkgUnit) {
				this.pkgUnit = pkgUnit;
			}

			public void setPkgVol(int pkgVol) {
				this.pkgVol = pkgVol;
			}

			public void setSpec(String spec) {
				this.spec = spec;
			}

			public void setType(String type) {
				this.type = type;
			}

			public void setTypeId(int typeId) {
				this.typeId = typeId;
			}
		}
	}

	private static final long serialVersionUID = 1L;
	private String date;
	private List<Order> orders;

	public String getDate() {
		return date;
	}

	public List<Order> getOrders() {
		return orders;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Empty override with no effect.
	 */
	@Override
	public void setNone() {

	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

}
