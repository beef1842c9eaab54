// Stand-in for the Alipay SDK, written for this project (not the maker's code).
// Billing stand-in: no payment is ever made. pay(orderInfo) always answers "not paid"
// (status 6001, the user left the payment) in Alipay's result-string form.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static final String NOT_PAID = "resultStatus={6001};memo={支付未完成：此版本未接入支付宝};result={}";

	public PayTask(Activity activity) {
	}

	/**
	 * Answers at once without reaching Alipay, whose pay call blocks while its payment screens
	 * run.
	 */
	public String pay(String orderInfo) {
		return NOT_PAID;
	}
}
