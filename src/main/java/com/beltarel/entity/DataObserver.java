/*
 * Holds two snapshots side by side, an original and a latest int value plus an original and a
 * latest boolean status; it only stores them, and any comparison between the pairs is left to the
 * caller.
 */
package com.beltarel.entity;

/**
 * 自定义数据监听
 * 
 */

public class DataObserver {
	private int orgValue;// 原始数据
	private int newValue;// 最新数据
	private boolean newStatus;// 最新状态
	private boolean orgSatus;// 原始状态

	/** 获取属性值 **/

	public int getNewValue() {
		return newValue;
	}

	public int getOrgValue() {
		return orgValue;
	}

	public boolean isNewStatus() {
		return newStatus;
	}

	public boolean isOrgSatus() {
		return orgSatus;
	}

	/***
	 * 设置属性值
	 ***/

	public void setNewStatus(boolean newStatus) {
		this.newStatus = newStatus;
	}

	public void setNewValue(int newValue) {
		this.newValue = newValue;
	}

	public void setOrgSatus(boolean orgSatus) {
		this.orgSatus = orgSatus;
	}

	public void setOrgValue(int orgValue) {
		this.orgValue = orgValue;
	}
}
