/*
 * Tests GameActivity through MingVMPortraitScreen, with the temp folder as appsDir and the SD card
 * mounted by default. An APK game starts its own main activity, or the package installer when the
 * file is not a valid APK. An unmounted card shows an alert whose button finishes the activity.
 * For the loading test the fields are filled by hand. The timer then shows the dpad after 13 s,
 * and the back-key options dialog installs a shortcut and later calls exit on the RecordingRunner.
 */
package com.sylelin.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lormevo.MingVMPortraitScreen;
import com.sylelin.GameFiles;
import com.sylelin.common.util.CountdownTimer;
import com.sylelin.controls.KeyboardGamePad;
import com.sylelin.theme.Theme;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void mountSdcard() {
		// Runs before each test, so a test that needs other storage, like the unmounted one,
		// changes it afterwards.
		Theme.appsDir = folder.getRoot().getPath() + "/";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * A null mark leaves the intent without extras. The loading test relies on this to set the
	 * activity's fields itself.
	 */
	private GameActivity start(String mark, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MingVMPortraitScreen.class);
		if (mark != null) {
			intent.putExtra("mark", mark).putExtra("type", type);
		}
		return Robolectric.buildActivity(MingVMPortraitScreen.class, intent).setup().get();
	}

	@Test
	public void anApkGameStartsItsMainActivityOrElseTheInstaller() throws Exception {
		// Relies on target/resources.apk, which must exist before the tests run. Its main activity
		// is com.jaldatec.flash.Main.
		GameFiles.write(new File(folder.getRoot(), "g/g.apk"), Files.readAllBytes(Paths.get("target/resources.apk")));
		GameActivity activity = start("g", ".apk");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.jaldatec.flash", started.getComponent().getPackageName());
		assertEquals("com.jaldatec.flash.Main", started.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// Bytes that are not an APK make the host offer the file to the package installer instead.
		GameFiles.write(new File(folder.getRoot(), "h/h.apk"), "not an apk".getBytes());
		started = shadowOf(start("h", ".apk")).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/vnd.android.package-archive", started.getType());
		assertTrue(started.getData().getPath().endsWith("h/h.apk"));
	}

	@Test
	public void aBusySdcardShowsAnAlertWhoseButtonCloses() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		GameActivity activity = start("g", ".jar");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Theme.labelSdcardBusy, shadowOf(alert).getMessage());
		// Showing the alert does not finish the activity, but its positive button does.
		assertFalse(activity.isFinishing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadingEndsWithTheDpadAndQuickStartInstallsAShortcut() throws Exception {
		GameFiles.write(new File(folder.getRoot(), "g/g.jar"), GameFiles.midletJar(""));
		GameActivity activity = start(null, null);
		// These assignments replace what the intent extras would supply. The runner is a
		// RecordingRunner so that exit can be observed.
		activity.mark = "g";
		activity.type = ".jar";
		activity.wManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		activity.gamePad = new KeyboardGamePad(activity, "g", ".jar");
		RecordingRunner runner = new RecordingRunner(activity, activity.gamePad);
		activity.runner = runner;
		activity.loader = new com.google.a.e(activity);
		activity.loader.a.a("Game Loading....");
		activity.loader.a.show();
		// The activity itself is the Runnable, called once a second.
		activity.timer = new CountdownTimer(activity, 1000L);
		activity.timer.start();
		// The same boundary as the Flash host: the loading dialog still shows after 12 s, and at
		// 13 s it is gone and the pad is attached.
		ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(activity.gamePad.isAttachedToWindow());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(activity.gamePad.isAttachedToWindow());

		// A back-key press brings the options dialog and detaches the pad while it shows.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Theme.labelOption, shadowOf(options).getMessage());
		assertFalse(activity.gamePad.isAttachedToWindow());
		// The positive button installs a shortcut through the launcher's INSTALL_SHORTCUT
		// broadcast and reattaches the pad. The name "Demo Game" is the first field of the
		// manifest's MIDlet-1.
		options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The shortcut is taken from the last broadcast sent.
		Intent shortcut = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Demo Game", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		Intent game = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MingVMPortraitScreen.class.getName(), game.getComponent().getClassName());
		assertEquals("g", game.getStringExtra("mark"));
		assertTrue(activity.gamePad.isAttachedToWindow());

		activity.showOptionDialog();
		// The neutral button reaches the runner's exit, which appends "exit".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("exit", runner.events.get(runner.events.size() - 1));
	}
}
