package com.bridetra.platform.kwdownload.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pool for the download workers; a worker holds its thread for its whole range, so the pool grows
 * as needed.
 */
public class TaskExecutor {

    /**
     * Cached pool: no limit on thread count, and idle threads are reused and released after 60
     * seconds.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void executeTask(Runnable task) {
        sExecutor.execute(task);
    }
}
