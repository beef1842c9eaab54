/*
 * When the exit dialog is confirmed, it closes every activity AppManager tracks, logs out through
 * activityStack, then applies the slide animation.
 */
package com.beltarel.ui.classify;

import android.content.Context;

import com.beltarel.R;
import com.beltarel.base.AppManager;
import com.beltarel.widget.MessageDialog;

class ClassifyExitListener2 implements MessageDialog.DialogConfirmListener {
	final ClassifyMainActivity activity;

	ClassifyExitListener2(ClassifyMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		AppManager.getInstance().finishAll();
		activity.activityStack.logout((Context) activity);
		
		// Must follow the finish or start it animates; called earlier, it would not apply to this
		// transition.
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}
}
