/*
 * View that draws the flash game's touch controls and turns touches into key events. load() reads
 * the layout XML and adds a TextButton for each child element named button. onTouchEvent compares
 * each item's hit state with its pressed flag and sends key down or key up to the activity only
 * when the two differ.
 */
package com.sylelin.flash.control;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.common.util.AppUtils;
import com.sylelin.common.util.LayoutNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The flash game's on-screen controls: one TextButton per button element of the layout, placed in
 * dp. A touch presses a button and sends its key code to the activity as key down; the release
 * sends key up.
 */
public class ControlView extends View {
	private final Activity activity;
	private final List<ControlItem> items = new ArrayList<ControlItem>();
	private final Paint paint = new Paint();

	public ControlView(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void load(String xml) throws Exception {
		for (LayoutNode node : LayoutNode.parse(xml).getChildren()) {
			// Children with any other tag are skipped; items from an earlier load() are kept.
			if (node.getTag().equals("button")) {
				TextButton button = new TextButton(AppUtils.parseInt(node.getAttribute("id")),
						AppUtils.parseInt(node.getAttribute("value")));
				button.setLabel(node.getAttribute("label"));
				// A missing position or size attribute parses as 0 dp, so such a button has no
				// area and is never hit.
				button.setBounds(dp(node, "x"), dp(node, "y"), dp(node, "width"), dp(node, "height"));
				items.add(button);
			}
		}
		invalidate();
	}

	private int dp(LayoutNode node, String name) {
		// At density 2, x = "40" places the button 80 pixels in.
		return AppUtils.dpToPx(activity, AppUtils.parseInt(node.getAttribute(name)));
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// save and restore keep any canvas changes made by an item from carrying over to later
		// drawing.
		canvas.save();
		for (ControlItem item : items) {
			item.draw(canvas, paint);
		}
		canvas.restore();
	}

	/** The button under the finger is pressed; one that the finger left, or lifted from, is released. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		boolean released = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		for (ControlItem item : items) {
			// Only the first pointer is tested; an up or cancel event releases every button.
			boolean hit = !released && item.contains(event.getX(), event.getY());
			// Events are sent only on changes, so moving within a held button sends no repeated
			// key downs.
			if (hit != item.pressed) {
				item.pressed = hit;
				activity.dispatchKeyEvent(new KeyEvent(hit ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, item.value));
			}
		}
		invalidate();
		return true;
	}
}
