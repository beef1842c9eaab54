/*
 * Turns message codes into UI updates on a BaseFragmentActivity, running on the looper of the
 * thread that built the handler. Code 69632 runs init, and 24576 and 24577 set the title text;
 * other codes are ignored.
 */
package com.beltarel.base;

import android.os.Handler;
import android.os.Message;

/****************************************
 * The type Activity message handler
 ****************************************/
class ActivityMessageHandler extends Handler {

    final BaseFragmentActivity activity;

    ActivityMessageHandler(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 69632:
                activity.init();
                break;
            case 24576:
                activity.titleText.setText("正在获取数据,请稍候...");
                break;
            // Code 24577 shows the no-data retry text, then asks the list for more data.
            case 24577:
                activity.titleText.setText("没有数据,点击可再次获取");
                activity.listView.loadMore();
                break;
        }
    }
}
