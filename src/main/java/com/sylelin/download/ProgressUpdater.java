/*
 * Refreshes one DownloadTask's ongoing notification with the percentage done, reusing the
 * notification, id and tap intent that showDownloadNotification set up.
 */
package com.sylelin.download;

import android.app.PendingIntent;

import com.sylelin.theme.Theme;

class ProgressUpdater implements Runnable {
	final DownloadTask task;

	ProgressUpdater(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.info.getTotalSize() > 0) {
			// Integer percentage, for example 512 of 2048 bytes gives 25%.
			String progress = Theme.labelDownloaded+(task.info.getDownloadedSize() * 100 / task.info.getTotalSize()) + "%";
			PendingIntent pendingIntent = task.notification.contentIntent;
			task.notification.setLatestEventInfo(task.context,
				task.notification.tickerText, progress, pendingIntent);
			task.notification.contentIntent = pendingIntent;
			task.notificationManager.notify(task.notificationId, task.notification);					
		}
	}

}
