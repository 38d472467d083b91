package com.fenvetix.lphone.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the reader's tasks one after another on a background thread.
 */
public class ThreadPoolManager {
    public static final ThreadPoolManager instance = new ThreadPoolManager();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
