/*
 * Stores a tab entry as an int id, a name and an int type, all set and read without validation.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

public class PrdCateTab extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int cateId;
	private String cateName;
	/**
	 * Defaults to 0 when unset, which callers cannot tell apart from an explicit 0.
	 */
	private int type;

	public int getCateId() {
		return cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public int getType() {
		return type;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	@Override
	public void setNone() {

	}

	public void setType(int type) {
		this.type = type;
	}
}
