/*
 * Each execute call builds a Task with a unique key and adds it to the running list. It then calls
 * onAsyncTaskStart on the calling thread and hands the work to a pool shared by every manager.
 * When the work returns, finish is posted to the main looper; it removes the task and reports the
 * end or the error unless the task was marked cancelled. Cancelling does not stop the background
 * work: it only sets the flag and calls onAsyncTaskCancelled at once, on whichever thread called
 * cancel.
 */
package com.renteno.async;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs named tasks for one screen: onAsyncTaskStart on the calling (main) thread, the work on a
 * background thread, and the result or error back on the main thread through the callback.
 * execute returns the task key; cancel takes a key or a task name.
 */
public class AsyncTaskManager {

    /**
     * The same counter numbers threads and task keys, so key numbers are unique across all
     * managers but have gaps.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncTaskManager-" + SEQUENCE.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final AsyncTaskCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every read and write synchronizes on this list, because execute and cancel may run on other
     * threads than finish.
     */
    private final List<Task> running = new ArrayList<Task>();

    public AsyncTaskManager(AsyncTaskCallback callback) {
        this.callback = callback;
    }

    public String execute() {
        return execute("");
    }

    public String execute(String apiFuncName) {
        return execute(apiFuncName, new Object[0]);
    }

    public String execute(String apiFuncName, Object[] params) {
        // A null name becomes "" and null params become an empty array, so building the key and
        // matching names in cancel never meet null.
        final Task task = new Task(apiFuncName == null ? "" : apiFuncName,
                params == null ? new Object[0] : params);
        synchronized (running) {
            running.add(task);
        }
        // The task is already in the list here, so a cancel made from inside onAsyncTaskStart
        // finds it.
        callback.onAsyncTaskStart(task.name, task.params);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                try {
                    result = callback.onAsyncTaskInBackground(task.name, task.params);
                } catch (Exception e) {
                    error = e;
                }
                final Object finalResult = result;
                final Exception finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(task, finalResult, finalError);
                    }
                });
            }
        });
        return task.key;
    }

    private void finish(Task task, Object result, Exception error) {
        synchronized (running) {
            running.remove(task);
        }
        // The cancelled task was already reported through onAsyncTaskCancelled, so its late result
        // or error is dropped.
        if (task.cancelled) {
            return;
        }
        if (error != null) {
            callback.onAsyncTaskError(task.key, task.name, error);
        } else {
            callback.onAsyncTaskEnd(task.key, task.name, task.params, result);
        }
    }

    /** Cancels every running task. */
    public void cancel() {
        List<Task> tasks;
        synchronized (running) {
            // Copies and clears the list under the lock, then makes the callbacks outside it.
            tasks = new ArrayList<Task>(running);
            running.clear();
        }
        for (Task task : tasks) {
            cancel(task);
        }
    }

    /** Cancels the tasks whose key or name is taskKey. */
    public void cancel(String taskKey) {
        List<Task> tasks = new ArrayList<Task>();
        synchronized (running) {
            for (Task task : running) {
                // A key such as "load#3" matches one task, and a name such as "load" matches every
                // running task of that name; execute() with no name uses "", so cancel("") cancels
                // all nameless tasks.
                if (task.key.equals(taskKey) || task.name.equals(taskKey)) {
                    tasks.add(task);
                }
            }
            running.removeAll(tasks);
        }
        for (Task task : tasks) {
            cancel(task);
        }
    }

    private void cancel(Task task) {
        task.cancelled = true;
        callback.onAsyncTaskCancelled(task.key);
    }

    private static final class Task {
        final String name;
        final Object[] params;
        final String key;
        volatile boolean cancelled;

        Task(String name, Object[] params) {
            this.name = name;
            this.params = params;
            // The key is the name, then '#', then the next counter value, for example "load#5";
            // the counter alone makes keys unique.
            this.key = name + "#" + SEQUENCE.incrementAndGet();
        }
    }
}
