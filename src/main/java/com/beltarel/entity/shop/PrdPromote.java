/*
 * Holds a promoted product as a flat record of one int id and twenty String fields, covering
 * product, package, price, sale volume, status, patch numbers and flag1 to flag5. Each accessor
 * only reads or writes its own field, so nothing is parsed, checked or derived from another value.
 * Numbers such as prd_price or prd_sale_vol stay as text until a caller converts them.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

public class PrdPromote extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * The only int field; it stays 0 until set.
	 */
	private int prd_promote_id;
	private String prd_no;
	private String prd_name;
	private String prd_url;
	private String prd_cate_no;
	/**
	 * Kept as text, so no date format is enforced. Sorting by it is lexical, which matches time
	 * order only when every value shares one fixed-width layout.
	 */
	private String createon;
	private String prd_pkg_vol;
	private String prd_pkg_qty;
	private String prd_pkg_unit;
	private String prd_spec;
	/**
	 * Text, like the volume and quantity fields near it. Parsing it with Double.parseDouble throws
	 * NumberFormatException on non-numeric text and NullPointerException when the field is unset.
	 */
	private String prd_price;
	private String prd_sale_vol;
	private String prd_cat_sale_vol;
	/**
	 * Free text; this class enforces no set of allowed values.
	 */
	private String status;
	private String patch_no;
	private String patch_week_no;
	/**
	 * flag1 to flag5 are not read by any code in this class and pass through unchanged.
	 */
	private String flag1;
	private String flag2;
	private String flag3;
	private String flag4;
	private String flag5;

	public String getCreateon() {
		return createon;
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

	public String getPatch_no() {
		return patch_no;
	}

	public String getPatch_week_no() {
		return patch_week_no;
	}

	public String getPrd_cat_sale_vol() {
		return prd_cat_sale_vol;
	}

	public String getPrd_cate_no() {
		return prd_cate_no;
	}

	public String getPrd_name() {
		return prd_name;
	}

	public String getPrd_no() {
		return prd_no;
	}

	public String getPrd_pkg_qty() {
		return prd_pkg_qty;
	}

	public String getPrd_pkg_unit() {
		return prd_pkg_unit;
	}

	public String getPrd_pkg_vol() {
		return prd_pkg_vol;
	}

	public String getPrd_price() {
		return prd_price;
	}

	public int getPrd_promote_id() {
		return prd_promote_id;
	}

	public String getPrd_sale_vol() {
		return prd_sale_vol;
	}

	public String getPrd_spec() {
		return prd_spec;
	}

	public String getPrd_url() {
		return prd_url;
	}

	public String getStatus() {
		return status;
	}

	public void setCreateon(String createon) {
		this.createon = createon;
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

	/**
	 * Empty override, so the base-class call changes nothing here.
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

	public void setPrd_cat_sale_vol(String prd_cat_sale_vol) {
		this.prd_cat_sale_vol = prd_cat_sale_vol;
	}

	public void setPrd_cate_no(String prd_cate_no) {
		this.prd_cate_no = prd_cate_no;
	}

	public void setPrd_name(String prd_name) {
		this.prd_name = prd_name;
	}

	public void setPrd_no(String prd_no) {
		this.prd_no = prd_no;
	}

	public void setPrd_pkg_qty(String prd_pkg_qty) {
		this.prd_pkg_qty = prd_pkg_qty;
	}

	public void setPrd_pkg_unit(String prd_pkg_unit) {
		this.prd_pkg_unit = prd_pkg_unit;
	}

	public void setPrd_pkg_vol(String prd_pkg_vol) {
		this.prd_pkg_vol = prd_pkg_vol;
	}

	public void setPrd_price(String prd_price) {
		this.prd_price = prd_price;
	}

	public void setPrd_promote_id(int prd_promote_id) {
		this.prd_promote_id = prd_promote_id;
	}

	public void setPrd_sale_vol(String prd_sale_vol) {
		this.prd_sale_vol = prd_sale_vol;
	}

	public void setPrd_spec(String prd_spec) {
		this.prd_spec = prd_spec;
	}

	public void setPrd_url(String prd_url) {
		this.prd_url = prd_url;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
