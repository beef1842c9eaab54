/*
 * Holds one recommended order as a plain data bag, with most scalar fields kept as Strings and ids
 * and state kept as ints. Four lists nest the detail types declared below. Order groups a list of
 * Goods under a type, and each Goods carries pricing, volume and stock figures, a list of
 * SaleInfos and three boolean flags. OrderInfo, OrderStatus and OrdersExchangeItem hold the
 * remaining per-order detail. No method computes or validates anything, so each getter returns
 * what the last setter or a deserializer stored, and every list stays null until it is set.
 * ResponseBean and ResponseBeanRecomGoods wrap lists of these objects.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Nothing is copied on set or get: each List setter keeps the caller's reference, so later changes
 * to that list show through the matching getter.
 */
public class RecomOrderEntity extends BaseEntity {

	/**
	 * Only matters to Java serialization; changing it makes streams written with the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String canAdd;

	private String date;

	private String deliveryDate;

	private String disWay;

	private String discount;

	private String endDay;

	/**
	 * An int here but a String in SubmitOrderEntity, so copying it across needs a conversion such
	 * as String.valueOf; an unset value reads as 0.
	 */
	private int forecastId;

	private double highMoney;

	private String imgUrl;

	/**
	 * Uses the same Order type that ResponseBeanRecomGoods carries, so an Order list from that
	 * response can be stored here without conversion.
	 */
	private List<Order> order;

	private List<OrderInfo> orderInfo;

	private List<OrderStatus> orderStatus;

	private List<OrdersExchangeItem> ordersExchangeItems;

	private String skuLimit;

	private String startDay;

	/**
	 * An int with no range check, reading 0 until setState is called.
	 */
	private int state;

	public String getCanAdd() {
		return this.canAdd;
	}

	public String getDate() {
		return this.date;
	}

	public String getDeliveryDate() {
		return this.deliveryDate;
	}

	public String getDisWay() {
		return this.disWay;
	}

	public String getDiscount() {
		return this.discount;
	}

	public String getEndDay() {
		return endDay;
	}

	public int getForecastId() {
		return this.forecastId;
	}

	public String getImgUrl() {
		return this.imgUrl;
	}

	public List<Order> getOrder() {
		return this.order;
	}

	public List<OrderInfo> getOrderInfo() {
		return this.orderInfo;
	}

	public List<OrderStatus> getOrderStatus() {
		return this.orderStatus;
	}

	public List<OrdersExchangeItem> getOrdersExchangeItems() {
		return this.ordersExchangeItems;
	}

	public String getSkuLimit() {
		return skuLimit;
	}

	public String getStartDay() {
		return startDay;
	}

	public int getState() {
		return this.state;
	}

	public void setCanAdd(String canAdd) {
		this.canAdd = canAdd;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setDisWay(String disWay) {
		this.disWay = disWay;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	public void setForecastId(int forecastId) {
		this.forecastId = forecastId;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Override required by the supertype; the body is empty, so calling it leaves every field
	 * unchanged.
	 */
	@Override
	public void setNone() {
	}

	public void setOrder(List<Order> order) {
		this.order = order;
	}

	public void setOrderInfo(List<OrderInfo> orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setOrderStatus(List<OrderStatus> orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrdersExchangeItems(List<OrdersExchangeItem> ordersExchangeItems) {
		this.ordersExchangeItems = ordersExchangeItems;
	}

	public void setSkuLimit(String skuLimit) {
		this.skuLimit = skuLimit;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Static nested, so it can be created with new RecomOrderEntity.Order() without an outer
	 * instance.
	 */
	public static class Order implements Serializable {

		private List<Goods> goods;
		private String type;
		private String typeId;

		public List<Goods> getGoods() {
			return this.goods;
		}

		public String getType() {
			return this.type;
		}

		public String getTypeId() {
			return this.typeId;
		}

		public void setGoods(List<Goods> goods) {
			this.goods = goods;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}

		/**
		 * Static nested inside Order; the three flags start false on every new instance, numeric
		 * fields start at 0 and object fields at null.
		 */
		public static class Goods implements Serializable {
			private boolean isChecked = false;
			private boolean isAdd = false;
			private boolean isDuplicate = false;
			/**
			 * buyQty is a double while minimumVol and highestVol are ints, so comparing them
			 * widens the int, e.g. buyQty 2.5 against minimumVol 3 compares 2.5 with 3.0.
			 */
			private double buyQty;
			private double discount;
			private int highestVol;
			private String id;
			private String imgURL;
			private int minimumVol;
			private String name;
			private String pkgQty;
			private String pkgUnit;
			/**
			 * The price fields are Strings, so arithmetic needs a parse first, and
			 * Double.parseDouble throws on a null or empty value; discount and salePriceDisplay
			 * are already doubles.
			 */
			private String prePrice;
			private String price;
			private String priceAvg;
			private String priceHigh;
			/**
			 * Element type SaleInfos is an inner class of Goods, so each entry needs an enclosing
			 * Goods.
			 */
			private List<SaleInfos> saleInfos;
			private int saleVol;
			private double salePriceDisplay;
			private String spec;
			private int stockQty;
			private String type;
			private String typeId;
			private String typeNamel2;
			private String typeNamel3;
			private String typeNamel4;
			private String typeNol2;
			private String typeNol3;
			private String typeNol4;

			public double getBuyQty() {
				return this.buyQty;
			}

			public double getDiscount() {
				return this.discount;
			}

			public int getHighestVol() {
				return this.highestVol;
			}

			public String getId() {
				return this.id;
			}

			public String getImgURL() {
				return this.imgURL;
			}

			public int getMinimumVol() {
				return this.minimumVol;
			}

			public String getName() {
				return this.name;
			}

			public String getPkgQty() {
				return this.pkgQty;
			}

			public String getPkgUnit() {
				return this.pkgUnit;
			}

			public String getPrePrice() {
				return this.prePrice;
			}

			public String getPrice() {
				return this.price;
			}

			public String getPriceAvg() {
				return this.priceAvg;
			}

			public String getPriceHigh() {
				return this.priceHigh;
			}

			public List<SaleInfos> getSaleInfos() {
				return this.saleInfos;
			}

			public double getSalePriceDisplay() {
				return salePriceDisplay;
			}

			public int getSaleVol() {
				return this.saleVol;
			}

			public String getSpec() {
				return this.spec;
			}

			public int getStockQty() {
				return this.stockQty;
			}

			public String getType() {
				return this.type;
			}

			public String getTypeId() {
				return this.typeId;
			}

			public String getTypeNamel2() {
				return this.typeNamel2;
			}

			public String getTypeNamel3() {
				return this.typeNamel3;
			}

			public String getTypeNamel4() {
				return this.typeNamel4;
			}

			public String getTypeNol2() {
				return this.typeNol2;
			}

			public String getTypeNol3() {
				return this.typeNol3;
			}

			public String getTypeNol4() {
				return this.typeNol4;
			}

			/**
			 * Named in JavaBeans boolean style, so bean-based mappers see this property as add,
			 * written through setAdd; checked and duplicate below follow the same pattern.
			 */
			public boolean isAdd() {
				return isAdd;
			}


			public boolean isChecked() {
				return isChecked;
			}

			public boolean isDuplicate() {
				return isDuplicate;
			}

			public void setAdd(boolean add) {
				isAdd = add;
			}

			public void setBuyQty(double buyQty) {
				this.buyQty = buyQty;
			}

			public void setChecked(boolean checked) {
				isChecked = checked;
			}

			public void setDiscount(double discount) {
				this.discount = discount;
			}

			public void setDuplicate(boolean duplicate) {
				isDuplicate = duplicate;
			}

			public void setHighestVol(int highestVol) {
				this.highestVol = highestVol;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setImgURL(String imgURL) {
				this.imgURL = imgURL;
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

			public void setPrePrice(String prePrice) {
				this.prePrice = prePrice;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public void setPriceAvg(String priceAvg) {
				this.priceAvg = priceAvg;
			}

			public void setPriceHigh(String priceHigh) {
				this.priceHigh = priceHigh;
			}

			public void setSaleInfos(List<SaleInfos> saleInfos) {
				this.saleInfos = saleInfos;
			}

			public void setSalePriceDisplay(double salePriceDisplay) {
				this.salePriceDisplay = salePriceDisplay;
			}

			public void setSaleVol(int saleVol) {
				this.saleVol = saleVol;
			}

			public void setSpec(String spec) {
				this.spec = spec;
			}

			public void setStockQty(int stockQty) {
				this.stockQty = stockQty;
			}

			public void setType(String type) {
				this.type = type;
			}

			public void setTypeId(String typeId) {
				this.typeId = typeId;
			}

			public void setTypeNamel2(String typeNamel2) {
				this.typeNamel2 = typeNamel2;
			}

			public void setTypeNamel3(String typeNamel3) {
				this.typeNamel3 = typeNamel3;
			}

			public void setTypeNamel4(String typeNamel4) {
				this.typeNamel4 = typeNamel4;
			}

			public void setTypeNol2(String typeNol2) {
				this.typeNol2 = typeNol2;
			}

			public void setTypeNol3(String typeNol3) {
				this.typeNol3 = typeNol3;
			}

			public void setTypeNol4(String typeNol4) {
				this.typeNol4 = typeNol4;
			}

			/**
			 * Declared without static, so every instance is tied to an enclosing Goods and must be
			 * created as goods.new SaleInfos().
			 */
			public class SaleInfos implements Serializable {
				private int id;
				private int saleInfoType;
				private String saleInfoValue;

				public int getId() {
					return id;
				}

				public int getSaleInfoType() {
					return saleInfoType;
				}

				public String getSaleInfoValue() {
					return saleInfoValue;
				}

				public void setId(int id) {
					this.id = id;
				}

				public void setSaleInfoType(int saleInfoType) {
					this.saleInfoType = saleInfoType;
				}

				public void setSaleInfoValue(String saleInfoValue) {
					this.saleInfoValue = saleInfoValue;
				}

			}
		}
	}

	/**
	 * Unlike the flags in Goods, both flags here start true; most fields are public and also have
	 * accessors, so writing a field directly or through its setter has the same effect.
	 */
	public static class OrderInfo implements Serializable {
		/**
		 * Its accessors are getIsAdd and setIsAdd, so bean-based mappers call this property isAdd,
		 * not add as in Goods.
		 */
		public boolean isAdd = true;
		private boolean isCancel = true;
		public String address;
		public String consignee;
		/**
		 * Stored as a primitive double but exposed as Double, so the getter boxes the value and an
		 * unset amount reads as 0.0.
		 */
		private double disAmount;
		public String dryTime;
		/**
		 * A String rather than a boolean, the same type as SubmitOrderEntity.isPaid, so the value
		 * can be copied across without conversion.
		 */
		private String isPaid;
		public String number;
		public String orderStatus;
		public String payWay;
		public String phone;
		public String sku;
		public String totalPrice;

		public String getAddress() {
			return this.address;
		}

		public String getConsignee() {
			return this.consignee;
		}


		public Double getDisAmount() {
			return this.disAmount;
		}

		public String getDryTime() {
			return this.dryTime;
		}

		public boolean getIsAdd() {
			return isAdd;
		}

		public boolean getIsCancel() {
			return isCancel;
		}

		public String getIsPaid() {
			return isPaid;
		}

		public String getNumber() {
			return number;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public String getPayWay() {
			return payWay;
		}

		public String getPhone() {
			return phone;
		}

		public String getSku() {
			return sku;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setConsignee(String consignee) {
			this.consignee = consignee;
		}

		/**
		 * Unboxes its argument, so passing null throws NullPointerException; callers must pass a
		 * number.
		 */
		public void setDisAmount(Double disAmount) {
			this.disAmount = disAmount;
		}

		public void setDryTime(String dryTime) {
			this.dryTime = dryTime;
		}

		public void setIsAdd(boolean isAdd) {
			this.isAdd = isAdd;
		}

		public void setIsCancel(boolean isCancel) {
			this.isCancel = isCancel;
		}

		public void setIsPaid(String isPaid) {
			this.isPaid = isPaid;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}

		public void setPayWay(String payWay) {
			this.payWay = payWay;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setSku(String sku) {
			this.sku = sku;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}
	}

	/**
	 * Static nested; orderWeek and status default to 0, and the date Strings are stored exactly as
	 * given, with no format check.
	 */
	public static class OrderStatus implements Serializable {

		private String deliveryDate;
		private String orderDate;
		private int orderWeek;
		private int status;

		public String getDeliveryDate() {
			return this.deliveryDate;
		}

		public String getOrderDate() {
			return this.orderDate;
		}

		public int getOrderWeek() {
			return this.orderWeek;
		}

		public int getStatus() {
			return this.status;
		}

		public void setDeliveryDate(String deliveryDate) {
			this.deliveryDate = deliveryDate;
		}

		public void setOrderDate(String orderDate) {
			this.orderDate = orderDate;
		}

		public void setOrderWeek(int orderWeek) {
			this.orderWeek = orderWeek;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	/**
	 * Declared without static, so each instance needs an enclosing RecomOrderEntity and is created
	 * as entity.new OrdersExchangeItem().
	 */
	public class OrdersExchangeItem implements Serializable {
		private int exchangeQty;
		private int exchangeRuleId;
		private int exchangeType;
		private String exchangeUnit;
		/**
		 * The price and unit fields are Strings while exchangeQty and goodsQty are ints, so any
		 * total built from them needs a parse first.
		 */
		private String goodsDisPrice;
		private String goodsId;
		private String goodsImgURL;
		private String goodsName;
		private int goodsQty;
		private String goodsUnitBasCode;
		private String goodsUnitBasName;
		private String imgURL;

		public int getExchangeQty() {
			return exchangeQty;
		}

		public int getExchangeRuleId() {
			return exchangeRuleId;
		}

		public int getExchangeType() {
			return exchangeType;
		}

		public String getExchangeUnit() {
			return exchangeUnit;
		}

		public String getGoodsDisPrice() {
			return goodsDisPrice;
		}

		public String getGoodsId() {
			return goodsId;
		}

		public String getGoodsImgURL() {
			return goodsImgURL;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public int getGoodsQty() {
			return goodsQty;
		}

		public String getGoodsUnitBasCode() {
			return goodsUnitBasCode;
		}

		public String getGoodsUnitBasName() {
			return goodsUnitBasName;
		}

		public String getImgURL() {
			return imgURL;
		}

		public void setExchangeQty(int exchangeQty) {
			this.exchangeQty = exchangeQty;
		}

		public void setExchangeRuleId(int exchangeRuleId) {
			this.exchangeRuleId = exchangeRuleId;
		}

		public void setExchangeType(int exchangeType) {
			this.exchangeType = exchangeType;
		}

		public void setExchangeUnit(String exchangeUnit) {
			this.exchangeUnit = exchangeUnit;
		}

		public void setGoodsDisPrice(String goodsDisPrice) {
			this.goodsDisPrice = goodsDisPrice;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public void setGoodsImgURL(String goodsImgURL) {
			this.goodsImgURL = goodsImgURL;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public void setGoodsQty(int goodsQty) {
			this.goodsQty = goodsQty;
		}

		public void setGoodsUnitBasCode(String goodsUnitBasCode) {
			this.goodsUnitBasCode = goodsUnitBasCode;
		}

		public void setGoodsUnitBasName(String goodsUnitBasName) {
			this.goodsUnitBasName = goodsUnitBasName;
		}

		public void setImgURL(String imgURL) {
			this.imgURL = imgURL;
		}
	}
}
