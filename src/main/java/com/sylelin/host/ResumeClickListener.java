/*
 * Dialog button handler that, whatever the button, calls addDpad on the activity, then loader.c,
 * then loader.d, in that order.
 */
package com.sylelin.host;

import android.content.DialogInterface;

class ResumeClickListener implements DialogInterface.OnClickListener {
	private final GameActivity activity;

	ResumeClickListener(GameActivity gameActivity) {
		this.activity = gameActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.addDpad();
		activity.loader.c();
		activity.loader.d();
	}
}
