/*
 * Holds a category record as a text number, an int id, a father_no text and a name, each copied in
 * and out by its accessors with no checks.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

public class PrdCate extends BaseEntity {
	private String prd_cate_no;
	private int prd_cate_id;
	private String father_no;
	private String prd_cate_name;

	public String getFather_no() {
		return father_no;
	}

	public int getPrd_cate_id() {
		return prd_cate_id;
	}

	public String getPrd_cate_name() {
		return prd_cate_name;
	}

	public String getPrd_cate_no() {
		return prd_cate_no;
	}

	public void setFather_no(String father_no) {
		this.father_no = father_no;
	}

	/**
	 * Empty override with no effect on the stored fields.
	 */
	@Override
	public void setNone() {

	}

	public void setPrd_cate_id(int prd_cate_id) {
		this.prd_cate_id = prd_cate_id;
	}

	public void setPrd_cate_name(String prd_cate_name) {
		this.prd_cate_name = prd_cate_name;
	}

	public void setPrd_cate_no(String prd_cate_no) {
		this.prd_cate_no = prd_cate_no;
	}
}
