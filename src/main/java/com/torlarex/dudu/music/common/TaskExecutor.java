package com.torlarex.dudu.music.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * run: on a background thread (after a delay when one is given). post: on the main thread.
 * autoPost: at once when already on the main thread, else posted there.
 */
public class TaskExecutor {

    private static final TaskExecutor self = new TaskExecutor();

    private ExecutorService executor;
    private ScheduledExecutorService scheduler;
    private Handler handler;

    public static TaskExecutor self() {
        return self;
    }

    private TaskExecutor() {
    }

    public void init() {
        executor = Executors.newCachedThreadPool();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        handler = new Handler(Looper.getMainLooper());
    }

    public void run(Runnable runnable) {
        executor.execute(runnable);
    }

    public void run(Runnable runnable, long delayMs) {
        scheduler.schedule(() -> executor.execute(runnable), delayMs, TimeUnit.MILLISECONDS);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void post(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }

    public void autoPost(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
