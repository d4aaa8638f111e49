package com.quaralia.core.util.task;

import android.os.Handler;
import android.os.Looper;

import com.quaralia.core.util.callback.TaskCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a task on a worker thread and delivers its result on the main thread. A runner holds one
 * task at a time: cancel() drops the result of the current one.
 */
public class TaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Future<?> future;
    private volatile boolean running;
    private volatile int generation;

    public <T> void execute(final Callable<?> task, final TaskCallback<T> callback) {
        final int current = ++generation;
        running = true;
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                try {
                    result = task.call();
                } catch (Throwable e) {
                    error = e;
                }
                final Object finalResult = result;
                final Throwable finalError = error;
                handler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (current != generation) {
                            return;
                        }
                        running = false;
                        if (callback == null) {
                            return;
                        }
                        if (finalError != null) {
                            callback.onError(finalError);
                        } else {
                            callback.onSuccess((T) finalResult);
                        }
                    }
                });
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        generation++;
        running = false;
        if (future != null) {
            future.cancel(true);
        }
    }
}
