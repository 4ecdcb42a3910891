/*
 * Posts itself on the main-thread Handler every period and runs its target on each tick while
 * running is true. start() and stop() are synchronized with the reposting step of run(), so a
 * stop() can't be undone by a tick that is already in progress.
 */
package com.sylelin.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its target every period on the main looper, from start() until stop() or pause().
 */
public class CountdownTimer implements Runnable {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable target;
	private final long period;
	/**
	 * Volatile so that the unlocked check at the top of run() sees a stop() made on another
	 * thread.
	 */
	private volatile boolean running;

	public CountdownTimer(Runnable target, long period) {
		this.target = target;
		this.period = period;
	}

	/** Starting a running timer does not run it twice. */
	public synchronized void start() {
		if (!running) {
			running = true;
			// The first tick comes after one period, not at once.
			handler.postDelayed(this, period);
		}
	}

	public synchronized void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	public void pause() {
		stop();
	}

	@Override
	public void run() {
		if (running) {
			target.run();
			// Rechecked under the lock, because target.run() may have called stop(); a repost
			// without the check would restart the timer.
			synchronized (this) {
				if (running) {
					handler.postDelayed(this, period);
				}
			}
		}
	}
}
