/*
 * Represents one product row in a cart: product data held as text or ints, plus an isChecked
 * marker that toggle flips between 1 and 0. Every other member only stores or returns its field,
 * so toggle holds the only behaviour. No field is checked against another; for example, prd_stock
 * and prd_restriction are ints while the prices are Strings that callers must parse before
 * comparing or summing.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

public class PrdCart extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private int prd_catem;
	private String prd_no;
	private String prd_name;
	private int prd_stock;
	private String prd_url;
	/**
	 * The price fields are Strings, so comparing them as text gives wrong numeric order: "9.5"
	 * sorts after "10.0". Parse them before comparing or adding.
	 */
	private String prd_dis_price;
	private String prd_price;
	private String prd_puramt;
	private String pkgUnit;
	private String prd_spec;

	/**
	 * Plain int that defaults to 0 when unset; nothing here relates it to prd_stock.
	 */
	private int prd_restriction;
	private String flag1;
	private String flag2;
	private String flag3;
	private String flag4;
	private String flag5;
	
	private String validityDay;
	private String validityScope;
	private String patch_no;
	private String patch_week_no;
	/**
	 * Only toggle and setIsChecked write this, and toggle treats 1 as the only checked value.
	 */
	private int isChecked;

	private int saleInfoType;
	private String saleInfoValue;
	
	/**
	 * A double, unlike the String prices above, and nothing here derives it from them; whoever
	 * sets it keeps the two consistent.
	 */
	private double salePriceDisplay;

	// 取反 isChecked
	public void toggle() {
		if (isChecked == 1) {
			isChecked = 0;
		} else {
			isChecked = 1;
		}
	}

	public String getFlag1() {
		return flag1;
	}

	public String getFlag2() {
		return flag2;
	}

	public String getFlag3() {
		return flag3;
	}

	public String getFlag4() {
		return flag4;
	}

	public String getFlag5() {
		return flag5;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public String getPatch_no() {
		return patch_no;
	}

	public String getPatch_week_no() {
		return patch_week_no;
	}

	public String getPkgUnit() {
		return pkgUnit;
	}

	public int getPrd_catem() {
		return prd_catem;
	}

	public String getPrd_dis_price() {
		return prd_dis_price;
	}

	public String getPrd_name() {
		return prd_name;
	}

	public String getPrd_no() {
		return prd_no;
	}

	public String getPrd_price() {
		return prd_price;
	}

	public String getPrd_puramt() {
		return prd_puramt;
	}

	public int getPrd_restriction() {
		return prd_restriction;
	}

	public String getPrd_spec() {
		return prd_spec;
	}

	public int getPrd_stock() {
		return prd_stock;
	}

	public String getPrd_url() {
		return prd_url;
	}

	public int getSaleInfoType() {
		return saleInfoType;
	}

	public String getSaleInfoValue() {
		return saleInfoValue;
	}

	public double getSalePriceDisplay() {
		return salePriceDisplay;
	}

	public String getValidityDay() {
		return validityDay;
	}

	public String getValidityScope() {
		return validityScope;
	}

	public void setFlag1(String flag1) {
		this.flag1 = flag1;
	}

	public void setFlag2(String flag2) {
		this.flag2 = flag2;
	}

	public void setFlag3(String flag3) {
		this.flag3 = flag3;
	}

	public void setFlag4(String flag4) {
		this.flag4 = flag4;
	}

	public void setFlag5(String flag5) {
		this.flag5 = flag5;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Empty, so the base-class hook leaves every field, isChecked included, as it was.
	 */
	@Override
	public void setNone() {

	}

	public void setPatch_no(String patch_no) {
		this.patch_no = patch_no;
	}

	public void setPatch_week_no(String patch_week_no) {
		this.patch_week_no = patch_week_no;
	}

	public void setPkgUnit(String pkgUnit) {
		this.pkgUnit = pkgUnit;
	}

	public void setPrd_catem(int prd_catem) {
		this.prd_catem = prd_catem;
	}

	public void setPrd_dis_price(String prd_dis_price) {
		this.prd_dis_price = prd_dis_price;
	}

	public void setPrd_name(String prd_name) {
		this.prd_name = prd_name;
	}

	public void setPrd_no(String prd_no) {
		this.prd_no = prd_no;
	}

	public void setPrd_price(String prd_price) {
		this.prd_price = prd_price;
	}

	public void setPrd_puramt(String prd_puramt) {
		this.prd_puramt = prd_puramt;
	}

	public void setPrd_restriction(int prd_restriction) {
		this.prd_restriction = prd_restriction;
	}

	public void setPrd_spec(String prd_spec) {
		this.prd_spec = prd_spec;
	}

	public void setPrd_stock(int prd_stock) {
		this.prd_stock = prd_stock;
	}

	public void setPrd_url(String prd_url) {
		this.prd_url = prd_url;
	}

	public void setSaleInfoType(int saleInfoType) {
		this.saleInfoType = saleInfoType;
	}

	public void setSaleInfoValue(String saleInfoValue) {
		this.saleInfoValue = saleInfoValue;
	}

	public void setSalePriceDisplay(double salePriceDisplay) {
		this.salePriceDisplay = salePriceDisplay;
	}

	public void setValidityDay(String validityDay) {
		this.validityDay = validityDay;
	}

	public void setValidityScope(String validityScope) {
		this.validityScope = validityScope;
	}
}
