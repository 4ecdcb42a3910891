/*
 * Marks loading as done: sets isInit, cancels the loading dialog, stops the timer and calls
 * dpadControl(true), in that order.
 */
package com.a.promo;

class LoadFinisher implements Runnable {
	private final FlashGameActivity activity;

	LoadFinisher(FlashGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isInit = true;
		activity.mingDialog.cancel();
		activity.timer.stop();
		activity.dpadControl(true);
	}
}
