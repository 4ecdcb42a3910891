/*
 * Robolectric tests of the Flash host. The first writes an 800x400 SWF and makes it the
 * application's sourceDir. It then starts Game and checks the generated ming.html, the loading
 * time and the attached controls. Finally it taps a control button and confirms the exit dialog.
 * The second leaves the player folder absent and serves a fake APK on 127.0.0.1. It expects Main's
 * Info dialog to lead to an installer intent for the downloaded bytes.
 */
package com.a.promo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.jaldatec.flash.Game;
import com.jaldatec.flash.Main;
import com.sun.net.httpserver.HttpServer;
import com.sylelin.GameFiles;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FlashGameTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * A relative path under the working directory. The first test creates it before the game
	 * starts. The second runs without it and gets the Info dialog.
	 */
	private final File player = new File("data/data/com.adobe.flashplayer");

	/**
	 * Deletes from the deepest folder upward until getParentFile gives null after "data".
	 * File.delete fails quietly on a folder that still holds anything, so such a folder stays.
	 */
	@After
	public void removePlayer() {
		for (File dir = player; dir != null; dir = dir.getParentFile()) {
			dir.delete();
		}
	}

	@Test
	public void gameFitsItsSwfLoadsThenItsControlsAskBeforeExit() throws Exception {
		player.mkdirs();
		File swf = folder.newFile("game.swf");
		GameFiles.write(swf, GameFiles.swf("FWS", 800, 400));
		RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = swf.getPath();
		FlashGameActivity game = Robolectric.buildActivity(Game.class).setup().get();
		String page = new String(Files.readAllBytes(new File(game.getFilesDir(), "ming.html").toPath()));
		DisplayMetrics screen = game.getResources().getDisplayMetrics();
		// The page takes the screen's pixel size, not the SWF's 800x400 frame.
		assertTrue(page, page.contains("width=\"" + screen.widthPixels + "\" height=\"" + screen.heightPixels + "\""));
		assertTrue(page.contains("src=\"file://" + swf.getPath() + "\""));
		// The boundary lies between 12 and 13 seconds. isInit is still false after 12 and true
		// after one more second, by which time the loading dialog is gone and the controls are
		// attached.
		ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
		assertFalse(game.isInit);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(game.isInit);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(game.controlView.isAttachedToWindow());

		// The tap at (10,10) falls inside this 50x50 button. The test expects it to detach the
		// controls and ask the exit question.
		game.controlView.load("<controls><button id='9' value='4' label='Back' x='0' y='0' width='50' height='50'/></controls>");
		game.controlView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		game.controlView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// Lets the dialog posted by the touch handling appear before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you exit game?", shadowOf(exit).getMessage());
		assertFalse(game.controlView.isAttachedToWindow());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void withoutThePlayerInstallDownloadsItForTheInstaller() throws Exception {
		byte[] apk = "the player".getBytes();
		HttpServer server = GameFiles.serve(apk);
		// Set before Main is built so that its download goes to the local server.
		FlashGameActivity.link_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/player.apk";
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		AlertDialog info = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Info", shadowOf(info).getTitle());
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent installer = null;
		// Polls for up to 200 x 50 ms = 10 s, idling the main looper so that results posted from
		// the download thread are delivered. If nothing starts, installer stays null and the
		// assertions below fail with a NullPointerException.
		for (int i = 0; i < 200 && installer == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			installer = shadowOf(main).getNextStartedActivity();
		}
		server.stop(0);
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer's data URI points at the saved file, whose bytes must equal the served
		// ones.
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(installer.getData().getPath())));
	}
}
