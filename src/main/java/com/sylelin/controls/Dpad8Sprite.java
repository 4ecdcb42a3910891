/*
 * Turns a touch point into one of eight direction indexes from its angle around the pad centre,
 * with a round dead zone in the middle that clears the direction.
 */
package com.sylelin.controls;

/**
 * An eight-way pad. selectAt picks the direction around its centre as an index into
 * KeyboardGamePad's dpadKeyCodes, or -1 at the centre.
 */
public class Dpad8Sprite extends Dpad4Sprite {
	// Dpad index of each 45-degree sector, clockwise from the right, since y grows downwards.
	private static final int[] SECTORS = {3, 7, 1, 6, 2, 4, 0, 5};

	public Dpad8Sprite(float width, float height) {
		super(width, height);
	}

	public void selectAt(float x, float y) {
		float dx = x - bounds.centerX();
		float dy = y - bounds.centerY();
		// The dead zone has the same radius as the marker, a sixth of the shorter side.
		float centre = Math.min(bounds.width(), bounds.height()) / 6;
		if (dx * dx + dy * dy < centre * centre) {
			setDirection(-1);
		} else {
			// A touch straight above the centre has dx 0 and dy -50: atan2 gives -90 degrees, /45
			// gives -2, & 7 gives 6, and SECTORS[6] is 0, up.
			setDirection(SECTORS[(int) Math.round(Math.toDegrees(Math.atan2(dy, dx)) / 45) & 7]);
		}
	}

	public int getIndex() {
		return direction;
	}
}
