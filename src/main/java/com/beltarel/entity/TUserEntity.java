/*
 * Member profile record stored by the litesuits ORM in table T_UserInfo, holding identity,
 * contact, address, membership and payment fields, almost all as strings. Each value sits in a
 * private field that is reached through its own getter and setter. Nothing is validated or
 * converted, so whatever format a caller stores comes back unchanged. The one numeric field is a
 * double minimum amount. A copy can be taken with clone, which hands off to the superclass copy.
 */
package com.beltarel.entity;

import com.litesuits.orm.db.annotation.DbTable;
import com.beltarel.base.BaseEntity;

/**
 * 会员信息
*/
@DbTable(value = "T_UserInfo")
public class TUserEntity extends BaseEntity implements Cloneable{
	/**
	 * 会员ID
	 */
	private String userId;
	/**
	 * 会员名称
	 */
	private String userName;
	/**
	 * 会员头像
	 */
	private String userHead;
	/**
	 * 移动电话
	 */
	private String phone;
	/**
	 * 固定电话
	 */
	private String telPhone;
	/**
	 * 联系人
	 */
	private String contact;
	/**
	 * 邮箱
	 */
	private String userMail;
	/**
	 * 录入时间
	 */
	private String userRegisterDay;
	/**
	 * 服务器地址
	 */
	private String fileSerUrl;
	/**
	 * 身份证号
	 */
	private String userIdCode;
	/**
	 * 最后修改时间
	 */
	private String userNodifyTime;
	/**
	 * 会员地址
	 */
	private String userAds;
	/**
	 * 是否会员
	 */
	private String isMember;
	/**
	 * 是否是会员错误提示内容
	 */
	private String loginTipContent;
	/**
	 * 支付密码
	 */
	private String payPassword;
	/**
	 * 会员等级
	 */
	private String memberLevel;
	/**
	 * 会员最底额
	 */
	private double lowOrder;

	@Override
	public Object clone() {
		// Starts as null so that, if super.clone() throws CloneNotSupportedException, the empty
		// catch leaves it null and null is what the method returns.
		Object o = null;
		try {
			// The class declares Cloneable, which Object.clone requires before it will copy
			// instead of throwing. The return type is Object, so callers must cast the result back
			// to TUserEntity.
			o = super.clone();
		} catch (CloneNotSupportedException e) {	
		}
		return o;
	}
	public String getContact() {
		return contact;
	}

	public String getFileSerUrl() {
		return fileSerUrl;
	}

	public String getIsMember() {
		return isMember;
	}

	public String getLoginTipContent() {
		return loginTipContent;
	}

	/**
	 * lowOrder is a primitive double, so an entity never given a value reports 0.0 rather than
	 * null, unlike the String fields, which default to null.
	 */
	public double getLowOrder() {
		return lowOrder;
	}

	public String getMemberLevel() {
		return memberLevel;
	}

	public String getPayPassword() {
		return payPassword;
	}

	public String getPhone() {
		return phone;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public String getUserAds() {
		return userAds;
	}

	public String getUserHead() {
		return userHead;
	}
	public String getUserId() {
		return userId;
	}

	public String getUserIdCode() {
		return userIdCode;
	}

	public String getUserMail() {
		return userMail;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNodifyTime() {
		return userNodifyTime;
	}

	public String getUserRegisterDay() {
		return userRegisterDay;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setFileSerUrl(String fileSerUrl) {
		this.fileSerUrl = fileSerUrl;
	}

	public void setIsMember(String isMember) {
		this.isMember = isMember;
	}

	public void setLoginTipContent(String loginTipContent) {
		this.loginTipContent = loginTipContent;
	}

	public void setLowOrder(double lowOrder) {
		this.lowOrder = lowOrder;
	}

	public void setMemberLevel(String memberLevel) {
		this.memberLevel = memberLevel;
	}

	
	/**
	 * Overrides BaseEntity.setNone with an empty body, so calling it on a user entity leaves every
	 * field as it was.
	 */
	@Override
	public void setNone() {
		
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public void setUserAds(String userAds) {
		this.userAds = userAds;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserIdCode(String userIdCode) {
		this.userIdCode = userIdCode;
	}

	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserNodifyTime(String userNodifyTime) {
		this.userNodifyTime = userNodifyTime;
	}
	public void setUserRegisterDay(String userRegisterDay) {
		this.userRegisterDay = userRegisterDay;
	}

	private static final long serialVersionUID = 1L;
}
