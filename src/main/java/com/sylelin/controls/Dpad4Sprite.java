/*
 * Key sprite for a directional pad. When it is visible, pressed and has a direction, draw() adds a
 * white circle offset from the centre towards that direction. The STEP tables map each of the
 * eight direction indexes to a unit step.
 */
package com.sylelin.controls;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A four-way pad, drawn as a key with the pressed direction marked.
 */
public class Dpad4Sprite extends KeySprite {
	// Steps towards each direction, by dpad index: up, down, left, right, up-left, up-right,
	// down-left, down-right.
	private static final int[] STEP_X = {0, 0, -1, 1, -1, 1, -1, 1};
	private static final int[] STEP_Y = {-1, 1, 0, 0, -1, -1, 1, 1};
	/**
	 * -1 means no direction, and no marker is drawn.
	 */
	int direction = -1;

	public Dpad4Sprite(float width, float height) {
		super(width, height);
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		if (visible && pressed && direction != -1) {
			// The marker radius is a sixth of the shorter side and its centre lies two radii from
			// the pad centre; a 120 by 120 pad at "up" gets a 20-pixel circle 40 pixels above the
			// centre.
			float radius = Math.min(bounds.width(), bounds.height()) / 6;
			paint.setColor(0xddffffff);
			canvas.drawCircle(bounds.centerX() + STEP_X[direction] * 2 * radius,
					bounds.centerY() + STEP_Y[direction] * 2 * radius, radius, paint);
		}
	}
}
