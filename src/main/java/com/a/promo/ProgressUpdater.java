/*
 * Sets the loading dialog's text to the integer percentage step * 100 / total; step 3 of total 12
 * reads 25%.
 */
package com.a.promo;

class ProgressUpdater implements Runnable {
	private final FlashGameActivity activity;

	ProgressUpdater(FlashGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mingDialog.setMessage("Game Loading...." + activity.step * 100 / activity.total + "%");
	}
}
