/*
 * Draws a control-pad button as a translucent grey rectangle, or as its image if one is set, with
 * an optional label centred inside it.
 */
package com.sylelin.flash.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import com.flashgame.util.common.FileUtil;

public class TextButton extends ControlItem {
	private String label;

	public TextButton(int id, int value) {
		super(id, value);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (visible) {
			// REPLACE discards any earlier clip, so drawing is limited to this button's bounds.
			canvas.clipRect(bounds, Region.Op.REPLACE);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x666666);
			if (pressed) {
				// The alpha is set after the colour, so it overrides the zero alpha in 0x666666.
				// Pressed buttons draw more opaque.
				paint.setAlpha(0xdd);
			} else {
				paint.setAlpha(0x88);
			}
			if (image != null) {
				canvas.drawBitmap(image, getX(), getY(), paint);
			} else {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(bounds, paint);
			}
			if (!FileUtil.isEmpty(label)) {
				paint.setColor(0xffffff);
				paint.setAlpha(0xff);
				int text_width = (int) paint.measureText(label);
				// Recommended line spacing of the current font
				int text_height = paint.getFontMetricsInt(paint
						.getFontMetricsInt());
				int x = getX() + (getWidth() - text_width) / 2;
				// Ascent is negative, so subtracting it moves the baseline below the top. With a
				// height of 40, a text height of 20 and an ascent of -15, the baseline is 25
				// pixels down.
				int y = getY() - paint.getFontMetricsInt().ascent
						+ (getHeight() - text_height) / 2;
				canvas.drawText(label, x, y, paint);
			}
			// The paint is shared, so its alpha is restored for whatever is drawn next.
			paint.setAlpha(0xff);
		}
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
