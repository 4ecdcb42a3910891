/*
 * Handles the exit button of the option dialog: it lets the runner, if any, shut down, then
 * finishes the activity.
 */
package com.sylelin.host;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	private final GameActivity activity;

	ExitClickListener(GameActivity gameActivity) {
		this.activity = gameActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.runner != null) {
			activity.runner.exit();
		}
		activity.exit();
	}
}
