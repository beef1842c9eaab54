/*
 * Receives broadcasts, but onReceive is empty, so every delivered intent is ignored.
 */
package com.beltarel.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
