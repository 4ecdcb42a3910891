/*
 * Rectangular key sprite that also records whether the menu is open.
 */
package com.sylelin.controls;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The menu toggle, drawn as a rectangular key. It starts open, as every sprite starts shown;
 * GamePadView hides the other sprites while it is closed.
 */
public class MenuSprite extends KeySprite {
	/**
	 * Starts true; setOpen only records the flag and drawing does not read it.
	 */
	private boolean open = true;

	public MenuSprite(float width, float height) {
		super(width, height);
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	@Override
	void drawShape(Canvas canvas, Paint paint) {
		canvas.drawRect(bounds, paint);
	}
}
