/*
 * One entry in an order history listing: ids, a status code and status text, the delivery person,
 * order and delivery days, payment flags and type, a remark, and three money amounts. The money
 * values are doubles while flags and dates stay strings. Nothing here links them, so totalPrice is
 * not computed from disAmount or paidOnlineAmt. Each field is reached only through its own getter
 * and setter pair.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

public class FreeOrderHistory extends BaseEntity {
	/**
	 * 订单编号	
	 */
	private String forecastId;
	/**
	 * 状态
	 */
	private String plStatus;
	/**
	 * 总金额
	 */
	private double totalPrice;
	/**
	 * 派送ID
	 */
	private String sprId;
	/**
	 * 派送人
	 */
	private String sprFullName;
	/**
	 * 派送日期
	 */
	private String plDeliveryDay;
	/**
	 * 订单日期
	 */
	private String plOrderDay;
	/**
	 * 状态文本
	 */
	private String plStatusTxt;
	/**
	 * 订单码
	 */
	private String plIdRaw;
	/**
	 * 是否支付
	 */
	private String isPaid;
	/**
	 * 备注
	 */
	private String ltext;
	/**
	 * 支付方式
	 */
	private String payType;
	/**
	 * 折扣金额
     */
	private double disAmount;
	/**
	 * 是否在线支付
	 */
	private String isPaidOnline;
	/**
	 * 在线支付金额
	 */
	private double paidOnlineAmt;
	/**
	 * A double field reads 0.0 when never set, so 0.0 alone cannot tell "no discount" apart from
	 * "not supplied".
	 */
	public double getDisAmount() {
		return disAmount;
	}
	public String getForecastId() {
		return forecastId;
	}
	/**
	 * isPaid and isPaidOnline are strings, not booleans, so a check must compare against the exact
	 * text the source sends.
	 */
	public String getIsPaid() {
		return isPaid;
	}
	public String getIsPaidOnline() {
		return isPaidOnline;
	}
	public String getLtext() {
		return ltext;
	}
	public double getPaidOnlineAmt() {
		return paidOnlineAmt;
	}
	public String getPayType() {
		return payType;
	}
	public String getPlDeliveryDay() {
		return plDeliveryDay;
	}
	public String getPlIdRaw() {
		return plIdRaw;
	}
	public String getPlOrderDay() {
		return plOrderDay;
	}
	/**
	 * plStatus and plStatusTxt are stored separately and never kept in step here, so updating one
	 * leaves the other unchanged.
	 */
	public String getPlStatus() {
		return plStatus;
	}
	public String getPlStatusTxt() {
		return plStatusTxt;
	}
	public String getSprFullName() {
		return sprFullName;
	}
	public String getSprId() {
		return sprId;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public void setDisAmount(double disAmount) {
		this.disAmount = disAmount;
	}
	public void setForecastId(String forecastId) {
		this.forecastId = forecastId;
	}
	public void setIsPaid(String isPaid) {
		this.isPaid = isPaid;
	}
	public void setIsPaidOnline(String isPaidOnline) {
		this.isPaidOnline = isPaidOnline;
	}
	public void setLtext(String ltext) {
		this.ltext = ltext;
	}
	/**
	 * Empty override, so setNone leaves every field of the history entry intact.
	 */
	@Override
	public void setNone() {
		
	}
	public void setPaidOnlineAmt(double paidOnlineAmt) {
		this.paidOnlineAmt = paidOnlineAmt;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setPlDeliveryDay(String plDeliveryDay) {
		this.plDeliveryDay = plDeliveryDay;
	}
	public void setPlIdRaw(String plIdRaw) {
		this.plIdRaw = plIdRaw;
	}
	public void setPlOrderDay(String plOrderDay) {
		this.plOrderDay = plOrderDay;
	}
	public void setPlStatus(String plStatus) {
		this.plStatus = plStatus;
	}
	public void setPlStatusTxt(String plStatusTxt) {
		this.plStatusTxt = plStatusTxt;
	}
	public void setSprFullName(String sprFullName) {
		this.sprFullName = sprFullName;
	}
	public void setSprId(String sprId) {
		this.sprId = sprId;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

}
