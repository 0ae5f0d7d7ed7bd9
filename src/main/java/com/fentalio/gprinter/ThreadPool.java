/*
 * Keeps one lazily created single-thread executor shared by all callers, so queued printer tasks
 * run one at a time in submission order until stopThreadPool shuts that executor down.
 */
package com.fentalio.gprinter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印机任务线程：交给它的任务按提交顺序在一个后台线程里执行。
 */
public class ThreadPool {
    private static ThreadPool threadPool;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ThreadPool getInstantiation() {
        if (threadPool == null) {
            threadPool = new ThreadPool();
        }
        return threadPool;
    }

    public void addTask(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 停止后再调用 getInstantiation() 会得到新的线程池。
     */
    public void stopThreadPool() {
        executor.shutdown();
        synchronized (ThreadPool.class) {
            // Clears the shared reference only if it still points at this instance, so stopping an
            // old pool never drops a newer one.
            if (threadPool == this) {
                threadPool = null;
            }
        }
    }
}
