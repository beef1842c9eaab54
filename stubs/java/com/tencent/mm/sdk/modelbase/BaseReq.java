// Stand-in for the WeChat SDK, written for this project (not the maker's code).
// Common type of the requests IWXAPI.sendReq accepts (share and pay).
package com.tencent.mm.sdk.modelbase;

/**
 * Only transaction is kept; WeChat's BaseReq also declares getType and checkArgs.
 */
public abstract class BaseReq {
	public String transaction;
}
