/*
 * Applies server responses to FreeOrderMainActivity on the handler's thread. A category list
 * replaces activity.categories, shows the main layout, builds the tabs and clicks the first one,
 * and a failure hides the layout behind a network error. A ResponseBean sets selectedTitle and
 * shows or hides a prompt. A fourth code dismisses the loading dialog and shows a check-network
 * toast.
 */
package com.beltarel.ui.classify;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.beltarel.entity.Categorie;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.widget.ToastUtils;

import java.util.List;

class FreeOrderMainHandler extends Handler {
	
	final FreeOrderMainActivity activity;
	
	FreeOrderMainHandler(final FreeOrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 65538:

			@SuppressWarnings("unchecked")
			final List<Categorie> categories = (List<Categorie>) msg.obj;
			activity.categories.clear();
			activity.categories.addAll(categories);

			activity.mainLayout.setVisibility(View.VISIBLE);
			activity.hideLoading();

			activity.buildTabs();
			if (activity.tabViews != null && activity.tabViews.length > 0) {
				// Clicking the first tab runs its click handling, so the first category is
				// selected without user input; with no tabs nothing is selected.
				activity.tabViews[0].performClick();
			}
			break;
		case 65539:

			activity.mainLayout.setVisibility(View.GONE);
			activity.showNetworkError();

			break;
		case 65555:
			final ResponseBean bean = (ResponseBean) msg.obj;
			activity.selectedTitle = bean.getToDay();
				// The prompt and its message appear only when the bean's status is true; otherwise
				// the prompt layout is hidden.
				if (bean.isStatus()) {
					activity.promptLayout.setVisibility(View.VISIBLE);
					activity.promptText.setText(bean.getMsg() + "");
				} else {
					activity.promptLayout.setVisibility(View.GONE);
				}
			break;
		case 65556:
			if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
    			activity.loadingDialog.dismiss();
    		}
    		ToastUtils.show(activity
    				, "请检查网络连接", Toast.LENGTH_SHORT);
			break;
		}
	}
}
