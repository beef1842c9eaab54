/*
 * Response wrapper holding a String code, a msg, a status flag and a list of OrderRecomendResult
 * items as data.
 */
package com.beltarel.entity;

import java.util.List;

public class OrderRecomendBean {

	/**
	 * A String here, while ResponsePrizeGoods and ResponseShopId use an int code, so code checks
	 * differ between the wrappers.
	 */
	private String code;
	private List<OrderRecomendResult> data;
	private String msg;
	private boolean status;

	public String getCode() {
		return code;
	}

	public List<OrderRecomendResult> getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isStatus() {
		return status;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(List<OrderRecomendResult> data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

}
