/*
 * Process-wide lazy singleton holding two fixed thread pools and an executor that posts to the
 * main looper. Callers receive them as plain Executor, so they can submit work but cannot shut the
 * pools down.
 */
package com.syvitro.theme.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors: a pool for background work, a smaller pool for short jobs and one that posts
 * to the main thread.
 */
public class DBExecutorSupplier {

    private static DBExecutorSupplier sInstance;

    private final ExecutorService mForBackgroundTasks;
    private final ExecutorService mForLightWeightBackgroundTasks;
    private final Executor mMainThreadExecutor;

    private DBExecutorSupplier() {
        int cores = Runtime.getRuntime().availableProcessors();
        // Pool sizes scale with the core count. With 4 cores this is 8 threads here and 4 for
        // lightweight work. Tasks beyond the pool size wait in an unbounded queue.
        mForBackgroundTasks = Executors.newFixedThreadPool(cores * 2);
        mForLightWeightBackgroundTasks = Executors.newFixedThreadPool(cores);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mMainThreadExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                // The command is always posted, so it runs on a later loop pass even when the
                // caller is already on the main thread.
                mainHandler.post(command);
            }
        };
    }

    /**
     * synchronized makes concurrent first calls build only one instance, and therefore only one
     * set of pools.
     */
    public static synchronized DBExecutorSupplier getInstance() {
        if (sInstance == null) {
            sInstance = new DBExecutorSupplier();
        }
        return sInstance;
    }

    public Executor forBackgroundTasks() {
        return mForBackgroundTasks;
    }

    public Executor forLightWeightBackgroundTasks() {
        return mForLightWeightBackgroundTasks;
    }

    public Executor forMainThreadTasks() {
        return mMainThreadExecutor;
    }
}
