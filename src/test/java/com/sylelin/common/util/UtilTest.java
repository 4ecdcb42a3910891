/*
 * Tests CountdownTimer against Robolectric's paused main looper. It also tests AppUtils' setting
 * lookup, lenient integer parsing and zip entry reading, each returning null or 0 rather than
 * throwing when nothing matches.
 */
package com.sylelin.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sylelin.GameFiles;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void timerRunsOncePerPeriodUntilPausedAndGoesOnWhenStarted() {
		AtomicInteger runs = new AtomicInteger();
		CountdownTimer timer = new CountdownTimer(runs::incrementAndGet, 1000);
		timer.start();
		// The second start must not add a second schedule: 3 s gives 3 runs, not 6.
		timer.start();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(3, runs.get());
		timer.pause();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(3, runs.get());
		// Restarting goes on from the paused count: 2 more seconds take 3 runs to 5.
		timer.start();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(5, runs.get());
	}

	@Test
	public void settingsNumbersAndZipEntriesReadWhatIsThereAndNothingElse() throws Exception {
		// A CRLF ending and spaces around '=' are both tolerated, and a key that is absent gives
		// null.
		byte[] settings = "home=http://a\r\nlib = b\n".getBytes();
		assertEquals("http://a", AppUtils.getSetting(settings, "home"));
		assertEquals("b", AppUtils.getSetting(settings, "lib"));
		assertNull(AppUtils.getSetting(settings, "extra"));
		// Empty text and trailing non-digits ("12px") give 0, while a leading space is ignored.
		assertEquals(0, AppUtils.parseInt(""));
		assertEquals(0, AppUtils.parseInt("12px"));
		assertEquals(12, AppUtils.parseInt(" 12"));
		File jar = new File(folder.getRoot(), "g.jar");
		byte[] data = GameFiles.midletJar("");
		GameFiles.write(jar, data);
		// A missing entry and a missing jar both give null rather than an exception.
		assertArrayEquals(AppUtils.readFile("src/main/assets/icon.png"), AppUtils.readZipEntry(jar.getPath(), "icon.png"));
		assertNull(AppUtils.readZipEntry(jar.getPath(), "mingvm_ui/control.xml"));
		assertNull(AppUtils.readZipEntry(folder.getRoot() + "/absent.jar", "icon.png"));
	}
}
