/*
 * Key sprite whose shape is a rectangle filling its bounds, drawn with the paint it is given.
 */
package com.sylelin.controls;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A labelled rectangle whose action GamePadView hands to handleBackKey.
 */
public class ButtonSprite extends KeySprite {
	public ButtonSprite(float width, float height) {
		super(width, height);
	}

	@Override
	void drawShape(Canvas canvas, Paint paint) {
		canvas.drawRect(bounds, paint);
	}
}
