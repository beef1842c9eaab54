// Stand-in for the QQ SDK, written for this project (not the maker's code).
// Error given to IUiListener.onError; c is the error's detail text (may be null).
package com.tencent.tauth;

public class UiError {
	public String c;

	public UiError(String detail) {
		c = detail;
	}
}
