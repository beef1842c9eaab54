/*
 * Two-level category tree: an entry with a categoryNoL number and a name holds a list of Item
 * children, each with its own categoryNoM number and name. Items carry no link back to their
 * parent, so the pairing exists only through the items list.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

import java.util.List;

public class LMPrdCate extends BaseEntity {
	/**
	 * 类别ID
	 */
	private int categoryNoL;
	/**
	 * 类别名称
	 */
	private String categoryName;
	/**
	 * 明细
	 */
	private List<Item> items;

	public String getCategoryName() {
		return categoryName;
	}

	public int getCategoryNoL() {
		return categoryNoL;
	}

	/**
	 * Null until setItems runs; the list is returned as stored, so edits by the caller change this
	 * category.
	 */
	public List<Item> getItems() {
		return items;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategoryNoL(int categoryNoL) {
		this.categoryNoL = categoryNoL;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	@Override
	public void setNone() {
		
	}

	/**
	 * 明细
	 *
	 */
	public static class Item {
		/**
		 * 类别ID
		 */
		private int categoryNoM;
		/**
		 * 类别名称
		 */
		private String categoryName;

		public String getCategoryName() {
			return categoryName;
		}

		public int getCategoryNoM() {
			return categoryNoM;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		public void setCategoryNoM(int categoryNoM) {
			this.categoryNoM = categoryNoM;
		}
	}

}
