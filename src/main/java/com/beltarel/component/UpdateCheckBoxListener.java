/*
 * Toggles the service's skipUpdatePrompt when the dialog checkbox is clicked, then sets the
 * checkbox to match.
 */
package com.beltarel.component;

import android.view.View;
import android.widget.CheckBox;

class UpdateCheckBoxListener implements View.OnClickListener {
    final DownAndDeamonService service;
    private final CheckBox checkBox;

    UpdateCheckBoxListener(DownAndDeamonService service, CheckBox checkBox) {
        this.service = service;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // The assignment inside the call flips the flag first and saves the new value: false
        // becomes true, and true is stored.
        service.preferences.put("show_update", service.skipUpdatePrompt = !service.skipUpdatePrompt);
        checkBox.setChecked(service.skipUpdatePrompt);
    }
}
