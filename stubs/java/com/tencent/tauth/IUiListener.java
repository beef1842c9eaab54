// Stand-in for the QQ SDK, written for this project (not the maker's code).
// Told how a QQ share ended.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onCancel();

	void onError(UiError error);
}
