/*
 * Response wrapper with an int code, msg and status flag whose data is a list of EncryptionShopId
 * entries.
 */
package com.beltarel.entity;

import java.util.List;

/**
 * 获取加密店铺id
 * 
 * 
 */
public class ResponseShopId {

	private int code;
	/**
	 * Null until setData runs; null and an empty list are different states for callers.
	 */
	private List<EncryptionShopId> data;
	private String msg;
	private boolean status;
	public int getCode() {
		return code;
	}
	public List<EncryptionShopId> getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}
	public boolean isStatus() {
		return status;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(List<EncryptionShopId> data) {
		this.data = data;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}

}
