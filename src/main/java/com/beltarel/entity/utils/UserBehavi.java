/*
 * Record with every field set once in the constructor and no getters. Its contents are read only
 * by serializing the fields, so the field names are the keys of the uploaded record.
 */
package com.beltarel.entity.utils;

/**
 * One recorded user action, kept in the LiteOrm table UserBehavi until DownAndDeamonService
 * uploads the table as a Gson array and clears it.
 */
public class UserBehavi {
	// 登录用户
	private String userId;
	/**
	 * Display name of the user, stored next to userId.
	 */
	private String userName;
	// 行为代码: 1001 登录, 1002 退出登录, 1003 切换主标签
	private int code;
	private String result;
	private String remark;
	// 行为对应的接口地址
	private String url;
	// 发生时间 yyyy-MM-dd HH:mm:ss
	private String time;

	public UserBehavi(String userId, String userName, int code, String result, String remark, String url, String time) {
		this.userId = userId;
		this.userName = userName;
		this.code = code;
		this.result = result;
		this.remark = remark;
		this.url = url;
		this.time = time;
	}
}
