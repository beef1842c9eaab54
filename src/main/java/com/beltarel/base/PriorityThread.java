/*
 * Thread that sets its own Android priority from its factory at the start of run, then runs the
 * wrapped Runnable.
 */
package com.beltarel.base;

import android.os.Process;

class PriorityThread extends Thread {

    final NamedThreadFactory factory;

    PriorityThread(NamedThreadFactory factory, Runnable r, String name) {
        super(r, name);
        this.factory = factory;
    }

    @Override
    public void run() {
        Process.setThreadPriority(factory.priority);
        super.run();
    }
}
