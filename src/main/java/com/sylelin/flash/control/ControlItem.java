/*
 * Base of the flash overlay's controls: an integer pixel rectangle for drawing and hit-testing,
 * visibility, pressed state, an optional image, and the layout's id and key value. ControlView
 * sets pressed and reads value; subclasses draw.
 */
package com.sylelin.flash.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A control of the flash game's overlay; value is the Android key code that it sends.
 */
public abstract class ControlItem {
	protected final int id;
	protected final int value;
	/**
	 * Starts visible, so a new item can be hit as soon as its bounds are set.
	 */
	protected boolean visible = true;
	protected boolean pressed;
	protected Bitmap image;
	protected final Rect bounds = new Rect();

	public ControlItem(int id, int value) {
		this.id = id;
		this.value = value;
	}

	public void setBounds(int x, int y, int width, int height) {
		// Width and height become the right and bottom edges; x 10, width 50 gives right 60.
		bounds.set(x, y, x + width, y + height);
	}

	public boolean contains(float x, float y) {
		// Coordinates are truncated to ints; Rect.contains excludes the right and bottom edges.
		return visible && bounds.contains((int) x, (int) y);
	}

	public int getX() {
		return bounds.left;
	}

	public int getY() {
		return bounds.top;
	}

	public int getWidth() {
		return bounds.width();
	}

	public int getHeight() {
		return bounds.height();
	}

	public abstract void draw(Canvas canvas, Paint paint);
}
