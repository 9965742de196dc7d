package com.renteno.async;

/**
 * Hooks of a task run by {@link AsyncTaskManager}: start and end on the main thread, the work
 * itself on a background thread.
 */
public interface AsyncTaskCallback {

    /** Main thread, before the work starts. */
    void onAsyncTaskStart(String apiFuncName, Object[] params);

    /** Background thread; the value returned is handed to onAsyncTaskEnd. */
    Object onAsyncTaskInBackground(String apiFuncName, Object[] params) throws Exception;

    /** Main thread, with the value returned by onAsyncTaskInBackground. */
    void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result);

    /** Main thread, when the task was cancelled before its result came back. */
    void onAsyncTaskCancelled(String taskKey);

    /** Main thread, when onAsyncTaskInBackground threw. */
    void onAsyncTaskError(String taskKey, String apiFuncName, Exception ex);
}
