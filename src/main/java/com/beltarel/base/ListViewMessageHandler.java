/*
 * Updates a BaseListView's loading flags and footer from message codes on the handler's looper;
 * other codes are ignored.
 */
package com.beltarel.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/****************************************
 * The type List view message handler
 ****************************************/
class ListViewMessageHandler extends Handler {

    final BaseListView listView;

    ListViewMessageHandler(BaseListView listView) {
        this.listView = listView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 94208:    //正在刷新中。。。
                // The footer is removed before isLoading is set to true.
                listView.removeFooter();
                listView.isLoading = true;
                break;
            case 94209:      //刷新结束
                listView.dataRequested = false;
                // Clears dataRequested and hides the footer only if it is currently shown.
                if (listView.footerLayout.isShown()) listView.footerLayout.setVisibility(View.GONE);
                break;
        }
    }
}
