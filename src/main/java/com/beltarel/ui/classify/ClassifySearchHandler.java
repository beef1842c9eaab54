/*
 * Applies search load results to ClassifySearchActivity on the handler's thread, chosen by the
 * message's what code. A first-page success replaces goodsList with searchResult or shows the
 * empty view, and a failure hides the list behind the network error. Next-page messages append
 * results, or step pageNum back, and clear isLoading so another load can start.
 */
package com.beltarel.ui.classify;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.widget.ToastUtils;

class ClassifySearchHandler extends Handler {
	
	private final ClassifySearchActivity activity;
	
	ClassifySearchHandler(final ClassifySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LOAD_SUCCESS:
			activity.pullDownView.setLoadMoreEnabled(false);
			activity.pullDownView.setVisibility(View.VISIBLE);
			activity.contentLay.setVisibility(View.VISIBLE);
			// An empty result shows contentEmpty and hides the list and cart icon; goodsList keeps
			// its previous contents.
			if (activity.searchResult.isEmpty()) {
				activity.contentEmpty.setVisibility(View.VISIBLE);
				activity.pullDownView.setVisibility(View.GONE);
				activity.searchCartIv.setVisibility(View.GONE);
			} else {
				activity.contentEmpty.setVisibility(View.GONE);
				activity.pullDownView.setVisibility(View.VISIBLE);
				activity.searchCartIv.setVisibility(View.VISIBLE);
				activity.goodsList.clear();
				activity.goodsList.addAll(activity.searchResult);
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case LOAD_FAIL:
			activity.pullDownView.setVisibility(View.GONE);
			activity.contentLay.setVisibility(View.GONE);
			activity.showNetworkError();
			break;
		case NEXT_PAGE_SUCCESS:
			activity.pullDownView.setLoadMoreEnabled(false);
			activity.pullDownView.setVisibility(View.VISIBLE);
			activity.contentLay.setVisibility(View.VISIBLE);
			// Next-page results are appended rather than replacing the list.
			activity.goodsList.addAll(activity.searchResult);
			activity.adapter.notifyDataSetChanged();
			activity.pullDownView.finishLoadMore(false);
			activity.isLoading = false;
			// An arg1 of 0 is treated as no further data: pageNum is stepped back so the same page
			// is requested next time, and a no-more toast is shown.
			if (msg.arg1 == 0) {
				activity.pageNum--;
				ToastUtils.show(activity.context, activity.getResources().getString(R.string.no_more), Toast.LENGTH_SHORT);
			} else {
				ToastUtils.show(activity.context, activity.getResources().getString(R.string.load_more_finish), Toast.LENGTH_SHORT);
			}
			break;
		case NEXT_PAGE_FAIL:
			// A failed page also steps pageNum back so a retry asks for the same page again.
			activity.pageNum--;
			activity.pullDownView.finishLoadMore(false);
			activity.isLoading = false;
			break;
		}
	}
	
	/**
	 * Message codes this handler answers; senders must use the same values, and any other code is
	 * ignored.
	 */
	private static final int LOAD_SUCCESS = 0x010002;//load successed
	private static final int LOAD_FAIL = 0x010003;// load failed
	private static final int NEXT_PAGE_SUCCESS = 0x010004;// next page succeed
	private static final int NEXT_PAGE_FAIL = 0x010005;// next page failed
}
