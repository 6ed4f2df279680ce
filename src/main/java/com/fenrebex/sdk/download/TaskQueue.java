package com.fenrebex.sdk.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download tasks by taskId, and the threads that run them.
 */
public class TaskQueue {
    public final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * At most two downloads run at once. Further ones wait in the executor's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    public final TaskManager manager;

    TaskQueue(TaskManager manager) {
        this.manager = manager;
    }
}
