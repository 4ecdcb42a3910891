/*
 * Runnable that sends "Game Loading....N%" to loader.a.a, where N is step*100/total in integer
 * math; for example, step 3 of 8 gives 37.
 */
package com.sylelin.host;

class LoadingStepTask implements Runnable {
	private final GameActivity activity;

	LoadingStepTask(GameActivity gameActivity) {
		this.activity = gameActivity;
	}

	@Override
	public void run() {
		activity.loader.a.a("Game Loading...." + activity.step * 100 / activity.total + "%");
	}
}
