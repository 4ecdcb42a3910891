/*
 * A BaseRunner that records each nonzero key code as "code down" or "code up", and each exit as
 * "exit", in the order they arrive. It creates no view, never consumes touches, and leaves every
 * lifecycle call empty.
 */
package com.sylelin.host;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.controls.GamePadView;

import java.util.ArrayList;
import java.util.List;

/** A runner that records the key events and the exit that reach it. */
class RecordingRunner extends BaseRunner {
	/**
	 * Tests read this list in order and by index.
	 */
	final List<String> events = new ArrayList<String>();

	RecordingRunner(Activity activity, GamePadView pad) {
		super(activity, pad);
	}

	@Override
	public void onKeyEvent(int keyCode, int keyState) {
		if (keyCode != 0) {
			// A state equal to STATE_IDLE is logged as down, and any other state as up.
			events.add(keyCode + (keyState == GamePadView.STATE_IDLE ? " down" : " up"));
		}
	}

	@Override
	public void exit() {
		events.add("exit");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves every touch unconsumed.
		return false;
	}

	View createView() {
		return null;
	}

	void onStart() {
	}

	void start(String mark, String mainClass, String type, String runtime) {
	}

	void onDestroy() {
	}

	void onPause() {
	}

	void onResume() {
	}
}
