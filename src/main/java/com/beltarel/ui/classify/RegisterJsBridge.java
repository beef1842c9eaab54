/*
 * Ties a WebJsBridge to a RegisterActivity and adds no methods of its own.
 */
package com.beltarel.ui.classify;

/**
 * 注册JS交互事件
 */
class RegisterJsBridge extends WebJsBridge {

	final RegisterActivity activity;
	RegisterJsBridge(RegisterActivity activity) {
		super();
		this.activity=activity;
	}
}
