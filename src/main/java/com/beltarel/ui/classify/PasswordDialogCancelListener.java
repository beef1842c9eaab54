/*
 * Closes the payment-password dialog on cancel and clears the typed password so the next use
 * starts empty.
 */
package com.beltarel.ui.classify;

import com.beltarel.widget.ConfirmDialog;

class PasswordDialogCancelListener implements ConfirmDialog.OnPasswordCancelListener
{
    final PaySelActivity activity;

    PasswordDialogCancelListener(PaySelActivity paysel)
    {
        this.activity = paysel;
    }

    @Override
    public void onCancel()
    {
        activity.confirmDialog.dismiss();
        activity.confirmDialog.clearPassword();
    }

}
