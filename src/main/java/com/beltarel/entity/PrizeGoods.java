/*
 * Models one prize entry: its id, exchange type, two quantities, a per-order limit and two
 * selection flags, with a nested Goods and GoodsExchange object and a list of ExchangeRuleRates
 * count pairs. The three nested types are inner classes, not static, so each of their instances is
 * tied to an enclosing PrizeGoods.
 */
package com.beltarel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 奖品商品实体类
 * 
 * 
 */
public class PrizeGoods implements Serializable {

	/**
	 * 兑换规则
	 * 
	 * 
	 */
	public class ExchangeRuleRates implements Serializable {

		/**
		 * One pair of counts, exchangeQty against goodsQty; like Goods and GoodsExchange this is a
		 * non-static inner class, so creating one outside PrizeGoods needs an enclosing instance,
		 * as in prize.new ExchangeRuleRates(), and serializing it also writes out the PrizeGoods
		 * it references.
		 */
		private int exchangeQty;
		private int goodsQty;

		public int getExchangeQty() {
			return exchangeQty;
		}

		public int getGoodsQty() {
			return goodsQty;
		}

		public void setExchangeQty(int exchangeQty) {
			this.exchangeQty = exchangeQty;
		}

		public void setGoodsQty(int goodsQty) {
			this.goodsQty = goodsQty;
		}

	}

	/**
	 * 购买商品
	 * 
	 * 
	 */
	public class Goods implements Serializable {

		private String goodsId;
		private String goodsName;
		private String goodsPicURL;
		/**
		 * Plain int, so an absent stock value reads as 0 rather than null.
		 */
		private int stockQty;
		private String unitBasName;

		public String getGoodsId() {
			return goodsId;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getGoodsPicURL() {
			return goodsPicURL;
		}

		public int getStockQty() {
			return stockQty;
		}

		public String getUnitBasName() {
			return unitBasName;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public void setGoodsPicURL(String goodsPicURL) {
			this.goodsPicURL = goodsPicURL;
		}

		public void setStockQty(int stockQty) {
			this.stockQty = stockQty;
		}

		public void setUnitBasName(String unitBasName) {
			this.unitBasName = unitBasName;
		}

	}

	/**
	 * 兑换商品
	 * 
	 * 
	 */
	public class GoodsExchange implements Serializable {

		private String exchangeUnit;
		/**
		 * id and logoType are ints defaulting to 0; pnameAbbr is a separate name field stored
		 * alongside pname.
		 */
		private int id;
		private String imgURL;
		private int logoType;
		private String pname;
		private String pnameAbbr;

		public String getExchangeUnit() {
			return exchangeUnit;
		}

		public int getId() {
			return id;
		}

		public String getImgURL() {
			return imgURL;
		}

		public int getLogoType() {
			return logoType;
		}

		public String getPname() {
			return pname;
		}

		public String getPnameAbbr() {
			return pnameAbbr;
		}

		public void setExchangeUnit(String exchangeUnit) {
			this.exchangeUnit = exchangeUnit;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setImgURL(String imgURL) {
			this.imgURL = imgURL;
		}

		public void setLogoType(int logoType) {
			this.logoType = logoType;
		}

		public void setPname(String pname) {
			this.pname = pname;
		}

		public void setPnameAbbr(String pnameAbbr) {
			this.pnameAbbr = pnameAbbr;
		}

	}

	/**
	 * These top-level exchangeQty and goodsQty sit next to the per-rule pairs in
	 * exchangeRuleRates; nothing in this class keeps the two consistent.
	 */
	private int exchangeQty;
	/**
	 * No initializer, so null until setExchangeRuleRates runs; callers iterating it must check for
	 * that.
	 */
	private List<ExchangeRuleRates> exchangeRuleRates;
	private int exchangeType;
	private Goods goods;
	private GoodsExchange goodsExchange;
	private int goodsQty;
	private int id;
	/**
	 * isChecked and isSelected are two independent flags; setting one never changes the other.
	 */
	private boolean isChecked;// 是否选中
	private boolean isSelected;// 是否选中
	/**
	 * Int with no initializer, so 0 when never set.
	 */
	private int perOrderLimit;

	public int getExchangeQty() {
		return exchangeQty;
	}

	public List<ExchangeRuleRates> getExchangeRuleRates() {
		return exchangeRuleRates;
	}

	public int getExchangeType() {
		return exchangeType;
	}

	public Goods getGoods() {
		return goods;
	}

	public GoodsExchange getGoodsExchange() {
		return goodsExchange;
	}

	public int getGoodsQty() {
		return goodsQty;
	}

	public int getId() {
		return id;
	}

	public int getPerOrderLimit() {
		return perOrderLimit;
	}

	/**
	 * The accessor pairs isChecked/setChecked and isSelected/setSelected expose bean properties
	 * named checked and selected, not the field names.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setExchangeQty(int exchangeQty) {
		this.exchangeQty = exchangeQty;
	}

	public void setExchangeRuleRates(List<ExchangeRuleRates> exchangeRuleRates) {
		this.exchangeRuleRates = exchangeRuleRates;
	}

	public void setExchangeType(int exchangeType) {
		this.exchangeType = exchangeType;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public void setGoodsExchange(GoodsExchange goodsExchange) {
		this.goodsExchange = goodsExchange;
	}

	public void setGoodsQty(int goodsQty) {
		this.goodsQty = goodsQty;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPerOrderLimit(int perOrderLimit) {
		this.perOrderLimit = perOrderLimit;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
