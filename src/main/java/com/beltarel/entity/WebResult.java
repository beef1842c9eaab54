/*
 * Envelope for a server reply holding a status code, a message and two payload strings, mapped by
 * the ORM annotation to table TPushFinalOrderList. All four values are kept as raw strings, so
 * callers parse data and kbetr themselves.
 */
package com.beltarel.entity;

import com.litesuits.orm.db.annotation.DbTable;
import com.beltarel.base.BaseEntity;

/**
 * 返回结果集对象
*/
@DbTable(value = "TPushFinalOrderList")
public class WebResult extends BaseEntity {
	// 返回状态码
	private String code;
	// 返回提示消息
	private String msg;
	// 返回数据
	private String data;
	// 返回数据2
	private String kbetr;

	
	public String getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	public String getKbetr() {
		return kbetr;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setKbetr(String kbetr) {
		this.kbetr = kbetr;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Empty override, so setNone clears none of the four reply fields.
	 */
	@Override
	public void setNone() {
		
	}
	
}
