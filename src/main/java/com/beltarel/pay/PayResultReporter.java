/*
 * Wraps one result string and writes it to the debug log through LogUtils when report is called.
 */
package com.beltarel.pay;

import com.beltarel.utils.LogUtils;

/**
 * Reports the "result" part of an Alipay answer (the paid order's text) to the debug log.
 */
public class PayResultReporter {
	private final String result;

	public PayResultReporter(String result) {
		this.result = result;
	}

	public void report() {
		LogUtils.logDebugUtil("pay result == " + result);
	}
}
