/*
 * Runs once the loading countdown is over: it marks loading as finished, puts the overlay pad back
 * and stops the countdown timer.
 */
package com.sylelin.host;

class AdFinishTask implements Runnable {
	private final GameActivity activity;

	AdFinishTask(GameActivity gameActivity) {
		this.activity = gameActivity;
	}

	@Override
	public void run() {
			activity.isAdFinish = true;
			activity.addDpad();
			if (activity.loader != null) {
				activity.loader.a.cancel();
				activity.loader.a.hide();
				activity.loader.d();
			}
			activity.timer.stop(); // 停止计时器
	}
}
