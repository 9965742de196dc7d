/*
 * Background loop that advances a ClawView's color phase about every 150 ms while its running flag
 * stays true.
 */
package com.norterix.Ebox.widget;

import android.text.TextUtils;

class GlowThread extends Thread implements Runnable {
	public boolean running = false;
	public ClawView clawView;

	public GlowThread(ThreadGroup group, ClawView clawView) {
		super(group, "claw glowing" + System.currentTimeMillis());
		this.clawView = clawView;
	}

	@Override
	public void run() {
		// The controller clears the flag from another thread. An interrupt during sleep is caught,
		// and the loop then rechecks the flag and exits.
		while (running && !TextUtils.isEmpty(getName()) && clawView != null) {
			clawView.advanceColorPhase();
			try {
				Thread.sleep(150);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
