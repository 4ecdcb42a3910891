/*
 * Dialog listener that resumes the shared static loader when there is one, and calls
 * dpadControl(true) in either case.
 */
package com.a.promo;

import android.content.DialogInterface;

class LoaderResumeListener implements DialogInterface.OnClickListener {
	private final FlashGameActivity activity;

	LoaderResumeListener(FlashGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (FlashGameActivity.loader != null) {
			FlashGameActivity.loader.resume();
		}
		activity.dpadControl(true);
	}
}
