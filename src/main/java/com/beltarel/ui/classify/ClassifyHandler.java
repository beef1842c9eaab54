/*
 * Runs on the looper of the thread that creates it and updates ClassifyMainActivity's UI according
 * to msg.what. One code replaces the category list with the remote one, shows the main layout,
 * rebuilds the tabs and clicks the first tab. Another code hides the layout and shows the network
 * error view. Three more codes each dismiss the loading dialog if it is showing, and two of them
 * then show a toast or a relogin dialog. Codes it does not list are ignored.
 */
package com.beltarel.ui.classify;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.beltarel.db.ShopDao;
import com.beltarel.widget.ToastUtils;

/**
 * {@link ClassifyMainActivity} 的消息接收处理器。
 */
class ClassifyHandler extends Handler {

    /** The wrapped activity. */
    final ClassifyMainActivity activity;

    ClassifyHandler(ClassifyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 65538:
                // Categories are replaced before hideLoading and buildTabs so both read the new
                // list. The first tab is then clicked to load its content.
                activity.pendingCategoryKey = new ShopDao(activity).getPatchNo();
                // 更新分类
                activity.categories.clear();
                activity.categories.addAll(activity.remoteCategories);

                activity.mainLayout.setVisibility(View.VISIBLE);
                activity.hideLoading();
                activity.buildTabs();
                // The guard keeps performClick from failing when buildTabs produced no tabs, for
                // example when the remote category list was empty.
                if (activity.tabViews != null && activity.tabViews.length > 0)
                    activity.tabViews[0].performClick();
                break;
            case 65539:
                activity.mainLayout.setVisibility(View.GONE);
                activity.showNetworkError();
                break;
            case 65545:
                // The dialog may never have been created or may already be closed, so dismiss is
                // called only when it exists and is showing.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case 65552:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                ToastUtils.show(activity, "请检查网络连接", Toast.LENGTH_SHORT);
                break;
            case 65553:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                activity.showReloginDialog();
                break;
            // Messages with any other code leave the activity unchanged.
            default:
                break;
        }
    }
}
