// Stand-in for the WeChat SDK, written for this project (not the maker's code).
// A web page to share: its URL.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
