/*
 * Handles the shortcut button of the option dialog: it installs a launcher shortcut for the
 * current game with the orientation stored in its GameInfo, then restores the overlay pad.
 */
package com.sylelin.host;

import android.content.DialogInterface;

import com.sylelin.app.model.GameInfo;
import com.sylelin.theme.Theme;

class ShortcutClickListener implements DialogInterface.OnClickListener {
	private final GameActivity activity;

	ShortcutClickListener(GameActivity gameActivity) {
		this.activity = gameActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GameInfo info = GameInfo.load(Theme.appsDir + activity.mark + '/');
		// An orientation other than "landscape" or "portrait" installs no shortcut, but the pad is
		// still restored.
		if (info.getOrientation().equals("landscape")) {
			activity.installShortcut(info.getName(), info.getIcon(), true);
		} else if (info.getOrientation().equals("portrait")) {
			activity.installShortcut(info.getName(), info.getIcon(), false);
		}
		// The option dialog removed the pad, so it is added back here.
		activity.addDpad();
		activity.loader.c();
		activity.loader.d();
	}
}
