/*
 * Thin wrappers over MotionEvent's pointer count and per-pointer coordinates; pointer is an index
 * from 0 to the count minus 1.
 */
package com.sylelin.controls;

import android.view.MotionEvent;

public class TouchUtils {
	public static int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}

	public static float getX(MotionEvent event, int pointer) {
		return event.getX(pointer);
	}

	public static float getY(MotionEvent event, int pointer) {
		return event.getY(pointer);
	}
}
