/*
 * Starts each runnable on a new TaskThread and tracks live threads in a map keyed by hash code
 * until each one reports it has finished.
 */
package com.norterix.Ebox.widget;

import androidx.collection.ArrayMap;

class ThreadManager {
	ArrayMap<Integer, TaskThread> runningThreads;

	static ThreadManager instance;

	private ThreadManager() {
		runningThreads = new ArrayMap<Integer, TaskThread>();
	}

	private static final ThreadManager getInstance() {
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	public final static void execute(Runnable r) {
		TaskThread thread = new TaskThread(r, getInstance());
		synchronized (getInstance()) {
			// The entry is added before start, so a quick finish cannot try to remove it before it
			// is put.
			getInstance().runningThreads.put(thread.hashCode(), thread);
		}
		thread.start();
	}

	public void onThreadFinished(TaskThread taskThread) {
		synchronized (this) {
			runningThreads.remove(Integer.valueOf(taskThread.hashCode()));
		}
	}
}
