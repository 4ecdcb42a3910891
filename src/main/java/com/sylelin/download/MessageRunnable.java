/*
 * Runnable that shows its message as a short Toast, using the context of the DownloadTask it was
 * made for.
 */
package com.sylelin.download;

import android.widget.Toast;

class MessageRunnable implements Runnable {
	private final DownloadTask task;
	private final String message;

	MessageRunnable(DownloadTask task, String message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(task.context, message, Toast.LENGTH_SHORT).show();
	}
}
