/*
 * Promoted goods entry: name, spec, number and category, several prices, stock and sales counts,
 * packaging details, a validity pair, an image address and a list of promotion notes. Prices are
 * doubles and counts are ints, so unset ones read 0.0 or 0, while unset text fields read null. The
 * promotion notes live in the inner SaleInfos class, each with an id, an int type and a text
 * value. No getter computes anything. For example, disPrice is not derived from price.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class FreeOrderPromote extends BaseEntity {
	/**
	 * 商品名称
	 */
	private String goodsName;
	/**
	 * 规格
	 */
	private String goodsSpec;
	/**
	 * 折扣价格
	 */
	private double disPrice;
	/**
	 * 库存数量
	 */
	private int stockQty;
	/**
	 * goods_no
	 */
	private String goodsNo; 

	/**
	 * catno_m 分类
	 */
	private int catNoM;
	
	/**
	 * 优惠价格
	 */
	private double salePriceDisplay;
	/**
	 * 原价
	 */
	private double price;

	/**
	 * 有效期START
	 */
	private String validityScope;
	
	/**
	 * 有效期END
	 */
	private String validityDay;

	/**
	 * 销量
	 */
	private int saleVol;

	/**
	 * 图片地址
	 */
	private String bigImgUrl;
	

	/**
	 * 分类销量
	 */
	private int catSaleVol;
	/**
	 * 包装数量
	 */
	private int pkgQty;
	/**
	 * 单位
	 */
	private String pkgUnit;
	/**
	 * 包装规格
	 */
	private String pkgVol;
	
	/**
	 * 促销信息
	 */
	private List<SaleInfos> saleInfos;	
	
	public String getBigImgUrl() {
		return bigImgUrl;
	}
	public int getCatNoM() {
		return catNoM;
	}
	public int getCatSaleVol() {
		return catSaleVol;
	}
	/**
	 * disPrice, salePriceDisplay and price are three independent doubles, and none is updated when
	 * another changes.
	 */
	public double getDisPrice() {
		return disPrice;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getGoodsNo() {
		return goodsNo;
	}
	public String getGoodsSpec() {
		return goodsSpec;
	}
	public int getPkgQty() {
		return pkgQty;
	}
	public String getPkgUnit() {
		return pkgUnit;
	}
	public String getPkgVol() {
		return pkgVol;
	}
	public double getPrice() {
		return price;
	}
	/**
	 * Null until setSaleInfos is called; the stored list itself is returned, so edits by the
	 * caller change this entry.
	 */
	public List<SaleInfos> getSaleInfos() {
		return saleInfos;
	}
	public double getSalePriceDisplay() {
		return salePriceDisplay;
	}
	public int getSaleVol() {
		return saleVol;
	}
	public int getStockQty() {
		return stockQty;
	}
	/**
	 * Both validity values are plain strings that are never parsed or compared here, so their
	 * order is not enforced.
	 */
	public String getValidityDay() {
		return validityDay;
	}
	public String getValidityScope() {
		return validityScope;
	}
	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}
	public void setCatNoM(int catNoM) {
		this.catNoM = catNoM;
	}
	public void setCatSaleVol(int catSaleVol) {
		this.catSaleVol = catSaleVol;
	}
	public void setDisPrice(double disPrice) {
		this.disPrice = disPrice;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}
	public void setGoodsSpec(String goodsSpec) {
		this.goodsSpec = goodsSpec;
	}
	@Override
	public void setNone() {
		
	}
	public void setPkgQty(int pkgQty) {
		this.pkgQty = pkgQty;
	}
	public void setPkgUnit(String pkgUnit) {
		this.pkgUnit = pkgUnit;
	}
	public void setPkgVol(String pkgVol) {
		this.pkgVol = pkgVol;
	}
	public void setPrice(double price) {
		this.price = price;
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
	public void setStockQty(int stockQty) {
		this.stockQty = stockQty;
	}
	public void setValidityDay(String validityDay) {
		this.validityDay = validityDay;
	}
	public void setValidityScope(String validityScope) {
		this.validityScope = validityScope;
	}
	/**
	 * Declared as a non-static inner class, so each SaleInfos instance is bound to an enclosing
	 * FreeOrderPromote and must be created as outer.new SaleInfos().
	 */
	public class SaleInfos implements Serializable {
		private int id;		
		/**
		 * saleInfoType is a bare int with no constants defined here; it is paired with the text in
		 * saleInfoValue.
		 */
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
