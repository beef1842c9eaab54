// Stand-in for the WeChat SDK, written for this project (not the maker's code).
// A message to share: the shared web page, a title, a description and a thumbnail (JPEG bytes).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	/**
	 * WeChat types this as IMediaObject, which also takes text or images; this stub takes web
	 * pages only.
	 */
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
