/*
 * Category tab with a name, number and type, plus a list of sub-tabs that carry the same three
 * fields in the nested FreeOrderPrdCateTab1. Nesting stops at one level because the sub-tab type
 * has no list of its own.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

import java.util.List;

public class FreeOrderPrdCateTab extends BaseEntity {

	private String cateName;
	private int cateNo;
	private int type;
	/**
	 * Null until setFreeOrderPrdCateTab1s runs; the list is stored and returned exactly as passed.
	 */
	private List<FreeOrderPrdCateTab1> freeOrderPrdCateTab1s;

	public String getCateName() {
		return cateName;
	}

	public int getCateNo() {
		return cateNo;
	}

	public List<FreeOrderPrdCateTab1> getFreeOrderPrdCateTab1s() {
		return freeOrderPrdCateTab1s;
	}

	public int getType() {
		return type;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public void setCateNo(int cateNo) {
		this.cateNo = cateNo;
	}

	public void setFreeOrderPrdCateTab1s(List<FreeOrderPrdCateTab1> freeOrderPrdCateTab1s) {
		this.freeOrderPrdCateTab1s = freeOrderPrdCateTab1s;
	}

	@Override
	public void setNone() {
		
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Static nested, so sub-tabs can exist without an outer tab. Its int fields read 0 when never
	 * set.
	 */
	public static class FreeOrderPrdCateTab1 {
		private String cateName;
		private int cateNo;
		private int type;

		public String getCateName() {
			return cateName;
		}

		public int getCateNo() {
			return cateNo;
		}

		public int getType() {
			return type;
		}

		public void setCateName(String cateName) {
			this.cateName = cateName;
		}

		public void setCateNo(int cateNo) {
			this.cateNo = cateNo;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

	private static final long serialVersionUID = 1L;
}
