/*
 * Base of the gamepad controls: a float rectangle that sets both the drawn area and the touch
 * area, a visibility and pressed flag, an optional bitmap and two stored codes. Subclasses supply
 * draw(); hit-testing and placement are shared.
 */
package com.sylelin.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A control of the on-screen gamepad. bounds is where it is drawn and hit-tested. The action is
 * the code that the layout gave it (setKeyCode, getAction); the key code is the code that it is
 * sending now (setState, getKeyCode).
 */
public abstract class Sprite {
	/**
	 * False until show() is called; contains() never reports a hit while it is false.
	 */
	protected boolean visible;
	protected boolean pressed;
	protected Bitmap bitmap;
	protected RectF bounds;
	private int action;
	private int keyCode;

	public Sprite(float width, float height) {
		// Starts at the origin; setPosition moves it without changing its size.
		bounds = new RectF(0, 0, width, height);
	}

	public int getX() {
		// Coordinates are truncated to ints, so a left edge of 10.7 reads as 10.
		return (int) bounds.left;
	}

	public int getY() {
		return (int) bounds.top;
	}

	public int getWidth() {
		return (int) bounds.width();
	}

	public int getHeight() {
		return (int) bounds.height();
	}

	public void setPosition(int x, int y) {
		bounds.offsetTo(x, y);
	}

	public void show() {
		visible = true;
	}

	public void hide() {
		visible = false;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** A hidden sprite is never hit. */
	public boolean contains(float x, float y) {
		return visible && bounds.contains(x, y);
	}

	public void onPress() {
		pressed = true;
	}

	public void reset() {
		pressed = false;
	}

	/**
	 * Despite its name, this stores the action returned by getAction, not the code returned by
	 * getKeyCode.
	 */
	public void setKeyCode(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}

	public void setState(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public abstract void draw(Canvas canvas, Paint paint);
}
