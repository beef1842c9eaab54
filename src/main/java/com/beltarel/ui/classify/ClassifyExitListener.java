/*
 * Runs when the exit dialog is confirmed. It calls AppManager's finishAll, logs out through the
 * activity's stack helper and then sets the slide transition.
 */
package com.beltarel.ui.classify;

import android.content.Context;

import com.beltarel.R;
import com.beltarel.base.AppManager;
import com.beltarel.widget.MessageDialog;

/**
 * 分类列表-退出
 */
class ClassifyExitListener implements MessageDialog.OnConfirmListener {
    final ClassifyMainActivity activity;

    ClassifyExitListener(ClassifyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // 结束所有页面并退出登录
        AppManager.getInstance().finishAll();
        activity.activityStack.logout((Context) activity);
        // Android applies overridePendingTransition to the finish or start call just before it, so
        // this comes last.
        activity.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_from_left);
    }
}
