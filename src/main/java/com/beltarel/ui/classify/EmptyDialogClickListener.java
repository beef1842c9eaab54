/*
 * A do-nothing dialog button handler: pressing the button runs no code here, so only the dialog's
 * own default dismissal happens.
 */
package com.beltarel.ui.classify;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final RecomendOrderMainActivity activity;

	EmptyDialogClickListener(final RecomendOrderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
