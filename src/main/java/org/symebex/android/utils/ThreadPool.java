/*
 * One process-wide cached pool: idle threads are reused and a new one is made when all are busy,
 * so a task never waits behind another. Each thread is a daemon named "ThreadPool".
 */
package org.symebex.android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's shared background threads; they never keep the process alive.
 */
public final class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable runnable) {
            final Thread thread = new Thread(runnable, "ThreadPool");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(final Runnable task) {
        this.executor.execute(task);
    }
}
