/*
 * Same code table as BaseListFragmentHandler, applied to a BaseFragment: 65537 shows content,
 * 65538 the network error, 65539 the empty state, and 65540 and 65541 show or hide scroll-to-top.
 * The fade codes 65542 and 65543 act only when autoRefresh is set. Unknown codes are ignored.
 */
package com.beltarel.base;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.beltarel.utils.LogUtils;

/****************************************
 * The type Fragment handler
 ****************************************/
class FragmentHandler extends Handler {

    final BaseFragment fragment;

    FragmentHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 151552:
                // Code 151552 casts obj to String, so senders must attach one; it loads more data
                // and shows the string as a short toast.
                String msg = (String) message.obj;
                fragment.listView.loadMore();
                LogUtils.showCustomToast(fragment.getActivity(), msg, Toast.LENGTH_SHORT);
                break;
            case 65537:
                fragment.showContent();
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
                if (fragment.autoRefresh)
                    fragment.hideShownViews();
                break;
            case 65543:
                if (fragment.autoRefresh)
                    fragment.showHiddenViews();
                break;
            // Codes 24576 and 24577 set the please-wait and no-data texts.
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
