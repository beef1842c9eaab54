/*
 * Marks an upgrade as requested, starts the download and closes the dialog.
 */
package com.beltarel.component;

import android.app.Dialog;
import android.view.View;

class UpdateNowListener implements View.OnClickListener {
    final DownAndDeamonService service;
    private final Dialog dialog;

    UpdateNowListener(DownAndDeamonService service, Dialog dialog) {
        this.service = service;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Set before startDownload, so a start command arriving meanwhile shows the wait toast
        // instead of running another check.
        service.updateRequested = true;
        service.startDownload();
        dialog.cancel();
    }
}
