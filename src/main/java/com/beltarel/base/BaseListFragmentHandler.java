/*
 * Routes message codes, on the looper it was created on, to the owning BaseListFragment's view
 * methods. Codes 65537 to 65541 select the list, network-error, empty and scroll-to-top states;
 * 65542 and 65543 fade the animated views only when animateOnShow is set. Unknown codes are
 * ignored.
 */
package com.beltarel.base;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.beltarel.utils.LogUtils;

/****************************************
 * The type Base list fragment handler
 ****************************************/
class BaseListFragmentHandler extends Handler {

    final BaseListFragment fragment;

    BaseListFragmentHandler(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 151552:
                // Code 151552 expects a String in obj; it asks the list for more data and shows
                // that string as a short toast.
                String msg = (String) message.obj;
                fragment.listView.loadMore();
                LogUtils.showCustomToast(fragment.getActivity(), msg, Toast.LENGTH_SHORT);
                break;
            case 65537:
                fragment.showList();
                break;
            case 65538:
                fragment.showNetworkError();
                break;
            case 65539:
                fragment.showEmpty();
                break;
            case 65540:
                fragment.showScrollToTop();
                break;
            case 65541:
                fragment.hideScrollToTop();
                break;
            case 65542:
                if (fragment.animateOnShow)
                    fragment.hideShownViews();
                break;
            case 65543:
                if (fragment.animateOnShow)
                    fragment.showHiddenViews();
                break;
            // Codes 24576 and 24577 match what ProgressTask posts at its start and its end.
            case 24576:
                fragment.loadingText.setText("正在获取数据,请稍候...");
                break;
            case 24577:
                fragment.loadingText.setText("没有数据,点击可再次获取");
                fragment.listView.loadMore();
                break;
        }
    }
}
