/*
 * Holds one process-wide cached thread pool. execute reuses idle threads or starts new ones with
 * no upper bound, and the pool is never shut down.
 */
package com.drabefen.manager.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
