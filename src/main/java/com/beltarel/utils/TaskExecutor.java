/*
 * Runs submitted tasks on a thread pool whose threads are named by NamedThreadFactory.
 */
package com.beltarel.utils;

import com.beltarel.base.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private final Executor executor;

    public TaskExecutor() {
        super();
        //这个线程池的名称是thread-pool
        NamedThreadFactory threadFactory = new NamedThreadFactory("thread-pool", 10);
        //队列
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
        //核心线程数4，第二个参数是最大线程数10
        //第三个是超过核心线程数量时当前空闲线程等待多久后回收
        //第四个是等待时间的单位，这里是秒
        executor = new ThreadPoolExecutor(4, 10, 2, TimeUnit.SECONDS, queue, threadFactory);
    }

    /**
     * Returns without waiting; queued tasks start in arrival order as core threads free up.
     */
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
