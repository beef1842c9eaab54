/*
 * Closes the update dialog and clears updateRequested, so the next check started with version_info
 * shows the dialog again rather than being refused.
 */
package com.beltarel.component;

import android.app.Dialog;
import android.view.View;

class UpdateLaterListener implements View.OnClickListener {
    final DownAndDeamonService service;
    private final Dialog dialog;

    UpdateLaterListener(DownAndDeamonService service, Dialog dialog) {
        this.service = service;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        service.updateRequested = false;
    }
}
