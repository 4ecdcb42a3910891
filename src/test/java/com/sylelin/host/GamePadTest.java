/*
 * Loads layout XML into a KeyboardGamePad and taps it. A RecordingRunner shows which key codes go
 * down and up. The recorded codes show keypad 1 as 8, key_5 as 12, key_6 as 13, and the four-way
 * pad's left as 21. The tests cover a menu that hides keys, an exit button, a second finger,
 * anchors at the game area's edges, and a layout cut short by an unknown value.
 */
package com.sylelin.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.sylelin.controls.KeyboardGamePad;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * At the default density sizes and offsets scale by 2/3: the 150-wide dpad spans 0..100, the key
 * lies 30 * 2/3 = 20 right of it (120..160), the menu at 200..240 and the exit button at 300..340.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePadTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh activity, pad and
	 * runner.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final KeyboardGamePad pad = new KeyboardGamePad(activity, "g", ".jar");
	private final RecordingRunner runner = new RecordingRunner(activity, pad);

	/**
	 * Calls onTouchEvent directly, with coordinates in the pad's own pixels.
	 */
	private void tap(float x, float y) {
		pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void touchesBecomeKeyEvents() {
		pad.loadLayout("<ui width='480' height='320' sx='1' sy='1' x='0' y='0'>"
				+ "<dpad id='pad' type='dpad_8' x='0' y='0' width='150' height='150'/>"
				+ "<key id='fire' name='Fire' value='key_5' x='rightTo(pad,30)' y='topTo(pad,0)' width='60' height='60'/>"
				+ "<menu id='menu' x='200' y='0' width='60' height='60'/>"
				+ "<btn id='exit' name='Exit' value='btn_exit' x='300' y='0' width='60' height='60'/></ui>");
		tap(5, 5); // the dpad's upper left corner: keypad 1
		tap(140, 20);
		// The next tap at 140 records nothing because the key is hidden. Another menu tap before
		// the exit button brings the key back.
		tap(220, 20); // the menu closes and hides the key
		tap(140, 20);
		assertEquals(Arrays.asList("8 down", "8 up", "12 down", "12 up"), runner.events);
		tap(220, 20);
		tap(320, 20);
		// The exit button's press is the fifth event, and the activity ends up finishing.
		assertEquals("exit", runner.events.get(4));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSecondFingerOnAFourWayPadSendsItsOwnDirection() {
		pad.loadLayout("<ui><key value='key_5' x='200' y='0' width='60' height='60'/>"
				+ "<dpad type='dpad_4' x='0' y='0' width='150' height='150'/></ui>");
		MotionEvent.PointerCoords key = new MotionEvent.PointerCoords();
		key.x = 220;
		key.y = 20;
		MotionEvent.PointerCoords left = new MotionEvent.PointerCoords();
		left.x = 10;
		left.y = 50;
		pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 220, 20, 0));
		// The second pointer, index 1 in the action bits, is at (10,50), on the left of the 100-px
		// dpad. It must add its own left code without repeating the first finger's key.
		pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				2, new int[] {0, 1}, new MotionEvent.PointerCoords[] {key, left}, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(Arrays.asList("12 down", "21 down"), runner.events);
	}

	/** The game area spans 50..250: keys anchored past its edges and an asset image load. */
	@Test
	public void gameAnchorsAndAssetImagesFollowTheLayout() {
		// The backslash asset path must still load the image. Each tap lies beyond one edge of the
		// game area.
		pad.loadLayout("<ui width='200' height='100' sx='1' sy='1' x='50' y='0' img='assets:\\icon.png'>"
				+ "<key value='key_5' x='rightTo(game_right,0)' y='0' width='60' height='60'/>"
				+ "<key value='key_6' x='leftTo(game_left,60)' y='0' width='60' height='60'/></ui>");
		assertNotNull(pad.getImage());
		tap(260, 20);
		tap(20, 20);
		assertEquals(Arrays.asList("12 down", "12 up", "13 down", "13 up"), runner.events);
	}

	@Test
	public void anUnknownValueStopsLoadingAndKeepsWhatWasRead() {
		// Parsing stops at no_such_key, so key_5 still works but key_6 at 200..240 never loads.
		pad.loadLayout("<ui><key value='key_5' x='0' y='0' width='60' height='60'/>"
				+ "<key value='no_such_key' x='100' y='0' width='60' height='60'/>"
				+ "<key value='key_6' x='200' y='0' width='60' height='60'/></ui>");
		tap(20, 20);
		tap(220, 20);
		assertEquals(Arrays.asList("12 down", "12 up"), runner.events);
	}
}
