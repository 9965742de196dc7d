/*
 * Runs one task, then tells its manager to drop it from the running set.
 */
package com.norterix.Ebox.widget;

class TaskThread extends Thread{
	ThreadManager manager;
	Runnable task;

	public TaskThread(Runnable r, ThreadManager m) {
		task = r;
		manager = m;
	}

	@Override
	public void run() {
		task.run();
		manager.onThreadFinished(this);
	}
}
