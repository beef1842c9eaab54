/*
 * Read-only holder of an error code and its message, with no setters; setNone does nothing.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;

/**
 * The login reply read again when it holds no user: code 1009 means the account is frozen, msg
 * says why.
 */
public class FreezeUserEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * 1009 marks a frozen account, as the class comment says.
	 */
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public void setNone() {
	}
}
