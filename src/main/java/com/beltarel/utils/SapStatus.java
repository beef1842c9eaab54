/*
 * Enum.valueOf on a received code finds its constant and label, and throws
 * IllegalArgumentException for a code not listed here.
 */
package com.beltarel.utils;

/**
 * Order states as the order system sends them (orderStatus / plStatus). The constant's name is the
 * code, and getStatus gives the text the order screens show after "订单状态: ".
 */
public enum SapStatus {
	E0001("已提交"),
	E0002("已审核"),
	E0003("配送中"),
	E0004("已签收"),
	E0005("已取消"),
	E0021("待付款");

	private final String status;

	SapStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
