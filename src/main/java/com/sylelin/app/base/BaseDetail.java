/*
 * Builds a game's detail screen in code from the intent extras name, detail and status. Its one
 * button starts a DownloadTask on a new thread, built from the extras mark, name, path, detail and
 * type, or stops the download for mark when status is "downloading". This activity is the task's
 * listener and shows a notification when the download finishes.
 */
package com.sylelin.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.app.model.GameInfo;
import com.sylelin.download.DownloadListener;
import com.sylelin.download.DownloadTask;
import com.sylelin.theme.Theme;

/**
 * A game's detail screen: its name, its detail and one button, which downloads the game or stops
 * its download. Built in code.
 */
public class BaseDetail extends Activity implements DownloadListener, View.OnClickListener {
	private Button button;
	/**
	 * Either "downloading" or any other value; onClick and the button label both switch on it.
	 */
	private String status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		status = intent.getStringExtra("status");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(this);
		name.setText(intent.getStringExtra("name"));
		layout.addView(name);
		TextView detail = new TextView(this);
		detail.setText(intent.getStringExtra("detail"));
		layout.addView(detail);
		button = new Button(this);
		// The label follows the status passed in, so reopening the screen during a download offers
		// to stop it.
		button.setText("downloading".equals(status) ? Theme.labelStopDownload : Theme.labelDownload);
		button.setOnClickListener(this);
		layout.addView(button);
		setContentView(layout);
	}

	@Override
	public void onClick(View view) {
		Intent intent = getIntent();
		if ("downloading".equals(status)) {
			DownloadTask.stop(intent.getStringExtra("mark"));
		} else {
			String type = intent.getStringExtra("type");
			GameInfo info = new GameInfo(intent.getStringExtra("mark"), intent.getStringExtra("name"),
					intent.getStringExtra("path"), intent.getStringExtra("detail"),
					type == null ? Theme.jarExtension : type);
			DownloadTask task = new DownloadTask(this, info);
			task.setListener(this);
			new Thread(task).start();
			// Status and label change as soon as the thread starts, so the next click stops this
			// download.
			status = "downloading";
			button.setText(Theme.labelStopDownload);
		}
	}

	@Override
	public void onDownloadComplete(GameInfo info) {
		// Uses the app's own icon for the notification of the finished game.
		DownloadTask.showNotification(this, getApplicationInfo().icon, info);
	}
}
