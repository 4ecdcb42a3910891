/*
 * Drives DetailShow and DownloadTask against local HTTP servers, with Theme.appsDir pointed at a
 * temp folder that does not exist yet. A full download must save apps/g/g.jar. Its only remaining
 * notification must open the landscape screen, carrying the type, runtime and main class read from
 * the manifest. A mark that climbs out of apps, a 404, and a download stopped from a second
 * DetailShow must each leave no file or notification.
 */
package com.sylelin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.lormevo.DetailShow;
import com.lormevo.MingVMLandscapeScreen;
import com.sun.net.httpserver.HttpServer;
import com.sylelin.GameFiles;
import com.sylelin.app.model.GameInfo;
import com.sylelin.theme.Theme;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File apps;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		apps = new File(folder.getRoot(), "apps");
		// apps itself is not created here, so the download has to make it.
		Theme.appsDir = apps.getPath() + "/";
		notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * path is the download URL. A status of "downloading" makes the button offer to stop.
	 */
	private DetailShow detail(String mark, String path, String status) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailShow.class).putExtra("mark", mark)
				.putExtra("name", "Demo").putExtra("path", path).putExtra("detail", "A game")
				.putExtra("status", status);
		return Robolectric.buildActivity(DetailShow.class, intent).setup().get();
	}

	/**
	 * Depends on DetailShow's layout: the button is the third child of the content's first child.
	 * Reordering that layout breaks every test here.
	 */
	private static Button button(DetailShow detail) {
		ViewGroup content = detail.findViewById(android.R.id.content);
		return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
	}

	@Test
	public void downloadLandsTheGameAndItsNotificationOpensItsScreen() throws Exception {
		// The landscape orientation attribute is what leads to MingVMLandscapeScreen below.
		byte[] jar = GameFiles.midletJar("Nokia-MIDlet-App-Orientation: landscape\n");
		HttpServer server = GameFiles.serve(jar);
		DetailShow detail = detail("g", "http://127.0.0.1:" + server.getAddress().getPort() + "/g.jar", null);
		button(detail).performClick();
		// The label switches as soon as it is clicked, before any bytes arrive.
		assertEquals(Theme.labelStopDownload, button(detail).getText());
		Notification done = null;
		// Polls for up to 10 s, idling the main looper. It stops once exactly one notification is
		// left and that one is not ongoing. On timeout, done stays null and reading contentIntent
		// throws.
		for (int i = 0; i < 200 && done == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			for (Notification notification : shadowOf(notifications).getAllNotifications()) {
				if (shadowOf(notifications).getAllNotifications().size() == 1
						&& (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0) {
					done = notification;
				}
			}
		}
		server.stop(0);
		assertArrayEquals(jar, Files.readAllBytes(new File(apps, "g/g.jar").toPath()));
		// The PendingIntent's saved intent is what tapping the notification would start.
		Intent game = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(MingVMLandscapeScreen.class.getName(), game.getComponent().getClassName());
		assertEquals("g", game.getStringExtra("mark"));
		assertEquals(".jar", game.getStringExtra("type"));
		// runtime comes from MicroEdition-Profile and main_class from the third field of MIDlet-1.
		assertEquals("MIDP-2.0", game.getStringExtra("runtime"));
		assertEquals("demo.Main", game.getStringExtra("main_class"));
	}

	@Test
	public void failedClimbingOrStoppedDownloadsLeaveNothing() throws Exception {
		// A DetailShow with no path, used only as the Context for the tasks.
		Context context = detail("g", null, null);
		// run() executes on the test thread. Port 1 is expected to refuse the connection. The
		// "../x" mark would reach the folder above apps, where neither x.tmp nor x may appear.
		new DownloadTask(context, new GameInfo("../x", "X", "http://127.0.0.1:1/x", "", ".jar")).run();
		assertFalse(new File(folder.getRoot(), "x.tmp").exists());
		assertFalse(new File(folder.getRoot(), "x").exists());

		// With no context created, this server answers 404 to every path.
		HttpServer missing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		missing.start();
		new DownloadTask(context, new GameInfo("m", "M", "http://127.0.0.1:" + missing.getAddress().getPort() + "/m",
				"", ".jar")).run();
		missing.stop(0);
		assertFalse(new File(apps, "m/m.jar").exists());
		assertEquals(0, shadowOf(notifications).size());

		CountDownLatch stopped = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Declares 40000 bytes, sends half, then waits on the latch for up to 10 s. This keeps the
		// transfer open while the stop click happens.
		slow.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 40000);
			exchange.getResponseBody().write(new byte[20000]);
			exchange.getResponseBody().flush();
			try {
				stopped.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.getResponseBody().write(new byte[20000]);
			exchange.close();
		});
		slow.start();
		DownloadTask task = new DownloadTask(context, new GameInfo("s", "S",
				"http://127.0.0.1:" + slow.getAddress().getPort() + "/s", "", ".jar"));
		Thread thread = new Thread(task);
		thread.start();
		// Waits until the task has counted its first bytes, so the stop lands in the middle of the
		// download.
		while (task.info.getDownloadedSize() == 0) {
			Thread.sleep(20);
		}
		// A second screen for the same mark, opened with status "downloading", must find the
		// running task and offer to stop it.
		DetailShow stopping = detail("s", null, "downloading");
		assertEquals(Theme.labelStopDownload, button(stopping).getText());
		button(stopping).performClick();
		// Releases the server after the click so the task reads again and sees it was cancelled.
		// join waits up to 10 s.
		stopped.countDown();
		thread.join(10000);
		slow.stop(0);
		assertTrue(task.cancelled);
		assertFalse(new File(apps, "s/s.jar").exists());
		assertFalse(new File(apps, "s.tmp").exists());
		assertEquals(0, shadowOf(notifications).size());
	}
}
