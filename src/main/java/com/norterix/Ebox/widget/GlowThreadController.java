/*
 * Starts and stops one GlowThread for a ClawView, placing it in the home activity's shared thread
 * group and logging that group's active count around each change.
 */
package com.norterix.Ebox.widget;

import android.util.Log;

import com.norterix.Ebox.activity.EboxHomeActivity;

class GlowThreadController {
	GlowThread glowThread;
	ClawView clawView;

	public GlowThreadController(ClawView clawView) {
		this.clawView = clawView;
	}

	public void start() {
		// A new thread is made only when none exists or the last one was flagged to stop, so
		// repeated start calls don't stack threads.
		if (glowThread == null || !glowThread.running) {
			Log.d("ThreadCheckerEbox", "starting " + EboxHomeActivity.refreshThreadGroup.activeCount());
			glowThread = new GlowThread(EboxHomeActivity.refreshThreadGroup,
					clawView);
			glowThread.running = true;
			glowThread.setPriority(Thread.MIN_PRIORITY);
			glowThread.start();
			Log.d("ThreadCheckerEbox", "started " + EboxHomeActivity.refreshThreadGroup.activeCount());
		}
	}

	public void stop() {
		if (glowThread != null) {
			Log.d("ThreadCheckerEbox", "stoping " + EboxHomeActivity.refreshThreadGroup.activeCount());
			// Clearing the flag and interrupting ends the loop even mid-sleep. Dropping the
			// reference lets the next start create a fresh thread.
			glowThread.running = false;
			try {
				glowThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			glowThread = null;
			Log.d("ThreadCheckerEbox", "stoped " + EboxHomeActivity.refreshThreadGroup.activeCount());
		}
	}
}
