/*
 * Downloads one game file in the background and keeps the user informed through notifications and
 * messages posted to the UI thread. run is the entry point: it checks that every path built from
 * the game's mark stays under Theme.appsDir, posts an ongoing notification, starts the ticker,
 * streams the URL into a .tmp file, and on success copies that file to its final place and calls
 * the listener. The static tasks table maps each mark to its task, so stop can raise the cancelled
 * flag from another thread; download checks that flag after each block. showNotification is
 * separate and announces a finished download with an intent that opens the game screen.
 */
package com.sylelin.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sylelin.app.model.GameInfo;
import com.sylelin.theme.Theme;
import com.sylelin.common.util.AppUtils;
import com.sylelin.common.util.CountdownTimer;
import com.lormevo.DetailShow;
import com.lormevo.MingVMLandscapeScreen;
import com.lormevo.MingVMPortraitScreen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

/**
 * Each instance is meant to run once on a worker thread, since run blocks on network I/O and posts
 * UI work back through the Activity context.
 */
public class DownloadTask implements Runnable {

	/**
	 * Each read fills at most this many bytes, so a cancel takes effect within one block.
	 */
	private static final int BUFFER_SIZE = 8192;

	GameInfo info;
	Notification notification;
	NotificationManager notificationManager;
	Context context;
	private View view;
	/**
	 * Pairs this task's ProgressUpdater with 2000; run starts it just before the download and
	 * stops it in its finally block.
	 */
	CountdownTimer ticker = new CountdownTimer(new ProgressUpdater(this), 2000);
	/**
	 * Set by stop through cancelNotification and read by download after every written block.
	 */
	boolean cancelled;

	/**
	 * Maps a game mark to its task so the static stop can reach it; a second task built for the
	 * same mark replaces the first entry, and only stop removes entries.
	 */
	static Hashtable tasks = new Hashtable();

	/**
	 * Incremented on every showNotification call, so each completion notification gets its own id:
	 * the first call uses 1 and the next uses 2.
	 */
	static int taskCount = 0;
	int index = 0;

	/**
	 * Id of the ongoing download notification, set by showDownloadNotification; it stays 0 until
	 * then, so an earlier cancel targets id 0.
	 */
	public int notificationId = 0;

	/**
	 * Registers the task in tasks when it is built, before run, so stop can reach it even while it
	 * is still queued.
	 */
	public DownloadTask(Context context, GameInfo info) {
		this.context = context;
		this.info = info;
		notificationManager = ((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE));

		tasks.put(info.getMark(), this);
		cancelled = false;
	}

	/**
	 * Posts a finished-download notification whose tap opens the landscape or portrait game
	 * screen, chosen by the game's orientation; any other orientation leaves the intent without a
	 * target class.
	 */
	public static void showNotification(Activity activity, int icon,
			GameInfo info) {
		try {
			taskCount++;
			int id = taskCount;

			Intent intent = new Intent();
			info.refresh();
			intent.putExtra("mark", info.getMark());
			intent.putExtra("main_class", info.getMainClass());
			intent.putExtra("type", info.getType());
			intent.putExtra("runtime", info.getRuntime());
			intent.putExtra("nid", String.valueOf(id));
			if(info.getOrientation().equals("landscape")){
				intent.setClass(activity, MingVMLandscapeScreen.class);
			}else if(info.getOrientation().equals("portrait")){
				intent.setClass(activity, MingVMPortraitScreen.class);
			}

			String ticker = info.getName()+Theme.labelDownloadSuccess;
			String title = info.getName();
			String text = Theme.labelDownloadSuccess;

			NotificationManager notificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(icon, ticker,
					System.currentTimeMillis());
			notification.setLatestEventInfo(activity, title, text,
					PendingIntent.getActivity(activity,
							(int) System.currentTimeMillis(), intent, 0));
			notificationManager.notify(id, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flags the task as cancelled, removes its notification and drops it from the table; an
	 * unknown mark does nothing.
	 */
	public static void stop(String mark) {
		DownloadTask task = (DownloadTask) tasks.get(mark);
		if (task != null) {
			task.cancelNotification();
			tasks.remove(mark);
		}
	}

	private void cancelNotification() {
		try {
			cancelled = true;
			notificationManager.cancel(notificationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * Optional; called on the worker thread after the file is copied and info updated, and never
	 * called when the download fails.
	 */
	DownloadListener listener;

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns true only when the stream ends without a cancel or an error. It returns false when
	 * the file can be neither found nor created, on any exception, or after a cancel; a cancel
	 * leaves a partial file, which run deletes.
	 */
	public boolean download(String sURL, String path) {
		HttpURLConnection urlc = null;
		BufferedInputStream bin = null;
		FileOutputStream fos = null;
		byte[] buffer = new byte[BUFFER_SIZE];
		boolean completed = true;

		try {
			// This is a static setting, so it turns on redirect following for every
			// HttpURLConnection in the process.
			HttpURLConnection.setFollowRedirects(true);
			urlc = (HttpURLConnection) new URL(sURL).openConnection();
			urlc.connect();
			bin = new BufferedInputStream(
					urlc.getInputStream());
			File file = new File(path);
			if (file.exists() || file.createNewFile()) {
				fos = new FileOutputStream(path);
				int downloadSize = 0;
				// getContentLength gives -1 when the server sends no length; ProgressUpdater then
				// shows nothing, because the total is not positive.
				int contentLength = urlc.getContentLength();
				info.setTotalSize(contentLength);
				while (true) {
					int blockSize = 0;
					if ((blockSize = bin.read(buffer)) == -1)
						break;
					downloadSize += blockSize;
					fos.write(buffer, 0, blockSize);
					info.setDownloadedSize(downloadSize);
					// The check comes after the write, so the block just read is saved before the
					// loop stops.
					if (cancelled) {
						completed = false;
						break;
					}
				}
				// Clears the downloading flag after both a full and a cancelled transfer, but not
				// when an exception jumps to the catch.
				info.setDownloading(false);
				fos.close();
				bin.close();
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the streams that a failed read or write left open.
			try {
				if (fos != null) {
					fos.close();
				}
				if (bin != null) {
					bin.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs even on the early false return from the else branch, because finally covers
			// every return.
			if (urlc != null) {
				urlc.disconnect();
			}
		}
		return completed;
	}

	/**
	 * Records the id in notificationId so that ProgressUpdater updates, and run's finally cancels,
	 * the same entry; a tap opens DetailShow with status downloading.
	 */
	public void showDownloadNotification(Activity activity, int icon,
			GameInfo info) {
		try {
			// The current time truncated to int, so tasks started in different milliseconds get
			// different ids.
			int id = (int) System.currentTimeMillis();
			this.notificationId = id;

			Intent intent = new Intent();
			intent.putExtra("nid", String.valueOf(id));
			intent.putExtra("mark", info.getMark());
			intent.putExtra("name", info.getName());
			intent.putExtra("path", info.getPath());
			intent.putExtra("detail", info.getDetail());
			intent.putExtra("status", "downloading");
			intent.setClass(activity, DetailShow.class);

			String title = info.getName()+Theme.labelDownloadSuccess;

			// Here we set up the notification:

			notification = new Notification(icon, title,
					System.currentTimeMillis());
			// An ongoing notification cannot be swiped away; run removes it in its finally block.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.tickerText = info.getName();

			PendingIntent pendingIntent = PendingIntent.getActivity(activity,
					(int) System.currentTimeMillis(), intent, 0);
			notification.setLatestEventInfo(activity, info.getName(), Theme.labelStartDownloading,
					pendingIntent);

			notification.contentIntent = pendingIntent;
			notificationManager.notify(id, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * context must be an Activity or the cast throws ClassCastException; the message is handed to
	 * the UI thread.
	 */
	public void showMessage(String msg) {
		((Activity) context).runOnUiThread(new MessageRunnable(this, msg));
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links, and adds a trailing separator
	 * to the base so a sibling such as /sdcard/mingvm/apps2 does not count as inside
	 * /sdcard/mingvm/apps/. For example, mark ../x turns apps/../x.tmp into /sdcard/mingvm/x.tmp,
	 * which fails.
	 */
	private static boolean isInside(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator);
	}

	@Override
	public void run() {
		try {
			showMessage(info.getName()+Theme.labelStartDownloading);
			
			// appsDir ends with a separator, so plain concatenation yields paths such as appsDir +
			// mark + .tmp.
			String userPath=Theme.appsDir;
			new File(userPath).mkdirs();
			String tmpPath = info.getMark() + ".tmp";
			String phonePath = userPath
					+ tmpPath;
			// The temp file, the game folder and the final file must all resolve inside appsDir;
			// otherwise run returns before touching any file, and the finally block still runs.
			if (!isInside(userPath, phonePath)
					|| !isInside(userPath, userPath + info.getMark() + '/')
					|| !isInside(userPath, userPath + info.getMark() + '/'
							+ info.getMark() + info.getType())) {
				return;
			}
			// Removes a temp file left by an earlier attempt before writing anew.
			AppUtils.deleteFile(phonePath);

			// 显示一个通知
			showDownloadNotification((Activity) context,
					android.R.drawable.stat_sys_download, info);

			ticker.start();
			info.setDownloading(true);
			// 后台执行具体的下载逻辑
			boolean result = download(info.getPath(), phonePath);
			// Only a full download is moved into place; on false the temp file is simply deleted
			// below.
			if (result) {
				String path = userPath
						+ info.getMark() + '/' + info.getMark() + info.getType();
				new File(userPath+info.getMark() + '/')
						.mkdirs();
				// The file is copied to appsDir/mark/mark+type and info is pointed at it before
				// the listener is told.
				info.setDownloaded(true);

				AppUtils.copyFile(phonePath, path);
				info.setFilePath(path);
				info.refresh();
				if (listener != null) {
					listener.onDownloadComplete(info);
				}// 下载完成
				showMessage(info.getName()+Theme.labelDownloadSuccess);
			}
			// Runs after both success and failure, so only the copy remains.
			AppUtils.deleteFile(phonePath);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early return and exceptions, so the ticker is
			// stopped and the ongoing notification is removed on every path.
			ticker.stop();
			notificationManager.cancel(notificationId);
		}

	}
}
