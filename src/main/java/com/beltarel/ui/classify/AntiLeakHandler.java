/*
 * Messages are delivered to the two-argument handleMessage together with the owner, which a
 * subclass implements.
 */
package com.beltarel.ui.classify;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner weakly, so a pending message does not keep a closed screen alive.
 * Messages that arrive after the owner is gone are dropped.
 */
abstract class AntiLeakHandler<T> extends Handler {

    private final WeakReference<T> outerRef;

    AntiLeakHandler(T outer) {
        outerRef = new WeakReference<T>(outer);
    }

    @Override
    public void handleMessage(Message msg) {
        // The owner is held strongly only in this local, for the length of one message.
        T outer = outerRef.get();
        if (outer != null) {
            handleMessage(msg, outer);
        }
    }

    protected abstract void handleMessage(Message msg, T outer);
}
