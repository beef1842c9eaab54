/*
 * Response wrapper with an int code, a msg, a status flag and a list of PrizeGoods as data.
 */
package com.beltarel.entity;

import java.util.List;

/**
 * 奖品商品对象
 * 
 * 
 */
public class ResponsePrizeGoods {

	private int code;
	/**
	 * No initializer, so null until setData is called.
	 */
	private List<PrizeGoods> data;
	private String msg;
	private boolean status;

	public int getCode() {
		return code;
	}

	public List<PrizeGoods> getData() {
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

	public void setData(List<PrizeGoods> data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
