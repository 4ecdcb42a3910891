/*
 * Draws a round key, more opaque while pressed: its bitmap if one is set, otherwise a filled
 * circle inside its bounds, with the label centred on top.
 */
package com.sylelin.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import com.sylelin.common.util.AppUtils;

public class KeySprite extends Sprite {
	public KeySprite(float width, float height) {
		super(width, height);
	}
	private String label;
	@Override
	public void draw(Canvas canvas, Paint paint) {
		if(visible){
			// REPLACE discards the clip left by earlier sprites, and GamePadView.draw restores the
			// canvas afterwards.
			canvas.clipRect(bounds, Region.Op.REPLACE);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x666666);
			if(pressed){
				paint.setAlpha(0xdd);
			}else{
				paint.setAlpha(0x88);
			}
			if(bitmap != null){
				canvas.drawBitmap(bitmap, getX(), getY(), paint);
			}else{
				paint.setStyle(Paint.Style.FILL);
				drawShape(canvas, paint);
			}
			if(!AppUtils.isEmpty(label)){
				// draw string
				paint.setColor(0xffffff);
				paint.setAlpha(0xff);
				int labelWidth = (int) paint.measureText(label);
				int textX = getX() + (getWidth() - labelWidth) / 2;
				// Centres one line of text vertically: top minus the ascent puts the baseline at
				// the top edge, then half the height left over after the font's line spacing is
				// added.
				int textY = getY() - paint.getFontMetricsInt().ascent + (getHeight() - paint.getFontMetricsInt(paint.getFontMetricsInt())) / 2;
				canvas.drawText(label, textX, textY, paint);
			}
			// All sprites share one Paint, so the alpha is reset here.
			paint.setAlpha(0xff);
		}
	}

	void drawShape(Canvas canvas, Paint paint) {
		canvas.drawArc(bounds, 0, 360, false, paint);
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
