/*
 * Thread factory that names threads prefix-0, prefix-1 and so on and gives each the same Android
 * priority, which PriorityThread applies once it runs.
 */
package com.beltarel.base;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/*****
 * Named thread factory
 * 用作线程池 管理内部线程
 *****/
public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger counter = new AtomicInteger();
    private final String namePrefix;
    final int priority;

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The atomic counter keeps names unique across concurrent calls.
        return new PriorityThread(this, r, namePrefix + "-" + counter.getAndIncrement());
    }
}
