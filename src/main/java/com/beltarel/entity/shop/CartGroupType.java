/*
 * Cart group that pairs an order type and cycle identifiers with a checked flag and a list of
 * PrdCart children. Every child access method goes through the children list, which this class
 * never creates, so setChildren must run before any of them. toggle flips the checked flag between
 * 1 and 0.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

import java.util.List;

public class CartGroupType extends BaseEntity {
	/**
	 * order类型
	 */
	private String order_ype;
	/**
	 * 轮回Id
	 */
	private String patch_no;
	/**
	 * 轮回id名称
	 */
	private String patch_week_no;
	/**
	 * 此物品是否已被选中
	 */
	private int isChecked;
	/**
	 * Starts as null, so addChildrenItem, getChildItem and getChildrenCount throw
	 * NullPointerException until setChildren supplies a list. The list is stored and returned as
	 * given, so additions through this object also appear in the caller's list.
	 */
	private List<PrdCart> children;// 子项列表

	/***
	 * 方法说明：添加子项
	 */
	public void addChildrenItem(PrdCart lc) {
		children.add(lc);
	}

	/**
	 * 方法说明：获得指定位置的子项
	 */
	public PrdCart getChildItem(int groupposition) {
		// Valid positions run from 0 to getChildrenCount()-1; any other position makes the list
		// throw IndexOutOfBoundsException.
		return children.get(groupposition);
	}

	/**
	 * 方法说明：返回子项列表
	 */
	public List<PrdCart> getChildren() {
		return this.children;
	}

	/**
	 * 方法说明：获取子项数量
	 */
	public int getChildrenCount() {
		return this.children.size();
	}

	public int getIsChecked() {
		return isChecked;
	}

	public String getOrder_ype() {
		return order_ype;
	}

	public String getPatch_no() {
		return patch_no;
	}

	public String getPatch_week_no() {
		return patch_week_no;
	}

	public void setChildren(List<PrdCart> children) {
		this.children = children;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public void setNone() {
		
	}

	public void setOrder_ype(String order_ype) {
		this.order_ype = order_ype;
	}

	public void setPatch_no(String patch_no) {
		this.patch_no = patch_no;
	}

	public void setPatch_week_no(String patch_week_no) {
		this.patch_week_no = patch_week_no;
	}

	/**
	 * Only the exact value 1 counts as checked: 1 becomes 0, while 0 or any other value, such as 2
	 * or -1, becomes 1.
	 */
	public void toggle() {// 切换选中状态（1/0）
		if (1 == isChecked) {
			isChecked = 0;
		} else {
			isChecked = 1;
		}
	}

	private static final long serialVersionUID = 1L;
}
