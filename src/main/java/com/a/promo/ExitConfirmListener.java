/*
 * Dialog listener that finishes the game activity, whichever button it is attached to.
 */
package com.a.promo;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final FlashGameActivity activity;

	ExitConfirmListener(FlashGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
