/*
 * Dialog button handler that calls exit on the given GameActivity, whichever button was pressed,
 * since onClick never reads which.
 */
package com.sylelin.host;

import android.content.DialogInterface;

class AlertClickListener implements DialogInterface.OnClickListener {
	private final GameActivity activity;

	AlertClickListener(GameActivity gameActivity) {
		this.activity = gameActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exit();
	}
}
