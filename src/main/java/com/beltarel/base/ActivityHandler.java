/*
 * Turns messages sent to a BaseActivity's handler into screen changes: 24576 shows a please-wait
 * text, 24577 shows a no-data text and calls loadMore on its list, and 69632 runs onSetup.
 */
package com.beltarel.base;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final BaseActivity activity;
	ActivityHandler(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 24576:
				activity.loadingText.setText("正在获取数据,请稍候...");
				break;

			case 24577:
				activity.loadingText.setText("没有数据,点击可再次获取");
				activity.listView.loadMore();
				break;

			case 69632:
				activity.onSetup();
				break;

			default:
				break;
		}
	}
}
