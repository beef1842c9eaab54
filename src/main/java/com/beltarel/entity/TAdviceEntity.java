/*
 * Holds one feedback record: user name and id, content, summary, a date string and int type and
 * state codes. It offers only the all-fields constructor, so every instance starts with all seven
 * values supplied.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;

/**
 * 平台回馈实体
 * 
 * 
 */
public class TAdviceEntity extends BaseEntity {

	private String userName;// 用户名称
	private String userId;// 用户id
	private String content;// 反馈内容
	private String summary;// 反馈概述
	/**
	 * Kept as text; no date format is enforced here.
	 */
	private String date;// 反馈时间
	private int type;// 反馈类型
	private int state;// 处理状态

	/**
	 * Arguments are positional and mostly Strings, so swapping two of them compiles without error.
	 */
	public TAdviceEntity(String userName, String userId, String content,
			String summary, String date, int type, int state) {
		super();
		this.userName = userName;
		this.userId = userId;
		this.content = content;
		this.summary = summary;
		this.date = date;
		this.type = type;
		this.state = state;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public int getState() {
		return state;
	}

	public String getSummary() {
		return summary;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * No-op; fields keep the constructor's values, null included.
	 */
	@Override
	public void setNone() {

	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Lists every field except userId.
	 */
	@Override
	public String toString() {
		return "TAdviceEntity [userName=" + userName + ", content=" + content
				+ ", summary=" + summary + ", date=" + date + ", type=" + type
				+ ", state=" + state + "]";
	}

}
