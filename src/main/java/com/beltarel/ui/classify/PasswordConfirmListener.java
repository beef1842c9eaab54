/*
 * Checks the entered payment password against the one on the user entity and either continues to
 * payment through checkAndPay or shows a wrong-password toast.
 */
package com.beltarel.ui.classify;

import android.widget.Toast;

import com.beltarel.widget.ConfirmDialog;

class PasswordConfirmListener implements ConfirmDialog.OnPasswordConfirmListener
{
    final PaySelActivity activity;

    PasswordConfirmListener(PaySelActivity paysel)
    {
    	activity = paysel;
    }

    @Override
    public void onConfirm()
    {
        if (activity.equalsSafely(activity.app.getUserEntity().getPayPassword(), activity.confirmDialog.getPassword()))
        {
            // Both branches clear the typed password and close the dialog, so a retry starts from
            // an empty field.
            activity.confirmDialog.clearPassword();
            activity.confirmDialog.dismiss();
            activity.checkAndPay();
        } else
        {
            activity.confirmDialog.clearPassword();
            activity.confirmDialog.dismiss();
            Toast.makeText(activity, "密码输入错误", Toast.LENGTH_SHORT).show();
        }
    }
}
