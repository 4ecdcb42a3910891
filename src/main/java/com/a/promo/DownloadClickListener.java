/*
 * Button listener that starts the download: onClick shows a progress dialog starting at 0% and
 * runs this object on a new thread. run() streams link_url into flashplayer.apk in the app's files
 * folder, updates the percentage through activity.setText, then dismisses the dialog and calls
 * activity.install with the saved path.
 */
package com.a.promo;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Install: downloads the player's apk from link_url into the app's files folder, showing the
 * percentage, then hands it to the installer.
 */
class DownloadClickListener implements DialogInterface.OnClickListener, Runnable {
	private final FlashGameActivity activity;

	DownloadClickListener(FlashGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mProgressDialog = new ProgressDialog(activity);
		activity.mProgressDialog.setMessage("0%");
		activity.mProgressDialog.show();
		// The network read runs off the main thread, because Android refuses network access on the
		// main thread.
		new Thread(this).start();
	}

	@Override
	public void run() {
		String path = new File(activity.getFilesDir(), "flashplayer.apk").getPath();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(FlashGameActivity.link_url).openConnection();
			// Is -1 when the server sends no length; progress is then never updated and stays at
			// 0%.
			int total = connection.getContentLength();
			byte[] buffer = new byte[FlashGameActivity.BUFFER_SIZE];
			try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(path)) {
				int done = 0;
				for (int count; (count = in.read(buffer)) != -1;) {
					out.write(buffer, 0, count);
					done += count;
					if (total > 0) {
						// Long math keeps done * 100 from overflowing an int on large files;
						// 5,000,000 of 20,000,000 bytes shows 25%.
						activity.setText(done * 100L / total + "%");
					}
				}
			} finally {
				connection.disconnect();
			}
			activity.mProgressDialog.dismiss();
			activity.install(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
