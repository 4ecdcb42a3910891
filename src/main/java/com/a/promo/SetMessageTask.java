/*
 * Stores a text when built and sets it as the message of the activity's mProgressDialog when run.
 */
package com.a.promo;

class SetMessageTask implements Runnable {
	private final FlashGameActivity activity;
	private final String text;

	SetMessageTask(FlashGameActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		activity.mProgressDialog.setMessage(text);
	}
}
