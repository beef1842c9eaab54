/*
 * Describes an app release: a numeric version, a download location, the app name, a display name
 * and release notes. The no-argument constructor keeps the preset download address. The
 * five-argument constructor replaces every field, and setting downUrl to null there discards the
 * preset. toString prints all five fields in declaration order for logging.
 */
package com.beltarel.entity;

import com.beltarel.base.BaseEntity;

public class TVersionInfo extends BaseEntity {
	/**
	 * 版本号
	 */
	private int vNo;
	/**
	 * 下载路径
	 */
	private String downUrl = "http://downloads.example:8889/myfile/ShopHelper.apk";
	/**
	 * 应用名称
	 */
	private String appName;
	/**
	 * 版本对外名称
	 */
	private String vName;
	/**
	 * 版本描述
	 */
	private String vRemark;

	public TVersionInfo() {
	}

	/**
	 * Assigns all five fields in order, so passing null for downUrl replaces the preset default
	 * instead of falling back to it.
	 */
	public TVersionInfo(int vNo, String downUrl, String appName, String vName, String vRemark) {
		super();
		this.vNo = vNo;
		this.downUrl = downUrl;
		this.appName = appName;
		this.vName = vName;
		this.vRemark = vRemark;
	}

	public String getAppName() {
		return appName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getvName() {
		return vName;
	}

	/**
	 * vNo is an int, so an instance built with the empty constructor reports version 0.
	 */
	public int getvNo() {
		return vNo;
	}

	public String getvRemark() {
		return vRemark;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	@Override
	public void setNone() {
		
	}

	public void setvName(String vName) {
		this.vName = vName;
	}

	public void setvNo(int vNo) {
		this.vNo = vNo;
	}

	public void setvRemark(String vRemark) {
		this.vRemark = vRemark;
	}

	@Override
	public String toString() {
		return "TVersionInfo [vNo=" + vNo + ", downUrl=" + downUrl + ", appName=" + appName + ", vName=" + vName
				+ ", vRemark=" + vRemark + "]";
	}

}
