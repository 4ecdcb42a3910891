package com.sylelin.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * A control of the on-screen gamepad. bounds is where it is drawn and hit-tested. The action is
 * the code that the layout gave it (setKeyCode, getAction); the key code is the code that it is
 * sending now (setState, getKeyCode).
 */
public abstract class Sprite {
	protected boolean visible;
	protected boolean pressed;
	protected Bitmap bitmap;
	protected RectF bounds;
	private int action;
	private int keyCode;

	public Sprite(float width, float height) {
		bounds = new RectF(0, 0, width, height);
	}

	public int getX() {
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

	/**
	 * Clips to the sprite, as KeySprite does, and draws the bitmap where the sprite is, or else a
	 * plain circle or rectangle, more opaque while pressed.
	 */
	void fill(Canvas canvas, Paint paint, boolean round) {
		canvas.clipRect(bounds, Region.Op.REPLACE);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? 0xdd666666 : 0x88666666);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
		} else if (round) {
			canvas.drawOval(bounds, paint);
		} else {
			canvas.drawRect(bounds, paint);
		}
	}

	public abstract void draw(Canvas canvas, Paint paint);
}
