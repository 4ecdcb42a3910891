/*
 * Shows a game dialog holding a message and up to three buttons, building a fresh AlertDialog from
 * the stored message, labels and listeners on every show(). The button setters only record values,
 * so they must be called before show() for the buttons to appear; setMessage also updates a dialog
 * that is already showing. Every button is wired to this object's onClick, which sets clicked and
 * forwards the click to the listener stored for that button. reset() clears the stored state for
 * the next use but leaves any shown dialog as it is.
 */
package com.a.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Arrays;

/**
 * The game's own dialog: a message and up to three buttons. It is built anew at each show(), since
 * an AlertDialog lays its buttons out once, so buttons set after the first show show and work.
 * clicked turns true when any of its buttons is clicked.
 */
public class AdDialog implements DialogInterface.OnClickListener {
	private final Activity activity;
	/**
	 * The dialog built by the latest show(); null until the first show(), so cancel() and hide()
	 * do nothing before then.
	 */
	private AlertDialog dialog;
	private String message;
	// By button: positive, negative, neutral.
	private final String[] labels = new String[3];
	/**
	 * Indexed like labels, so a button's label and its listener share the same slot.
	 */
	private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];
	public boolean clicked;

	public AdDialog(Activity activity) {
		this.activity = activity;
	}

	public void setMessage(String message) {
		this.message = message;
		// The stored message is what the next show() uses; a live dialog is also updated so the
		// change appears at once.
		if (dialog != null) {
			dialog.setMessage(message);
		}
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		labels[0] = text;
		listeners[0] = listener;
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		labels[1] = text;
		listeners[1] = listener;
	}

	public void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
		labels[2] = text;
		listeners[2] = listener;
	}

	public void show() {
		if (dialog != null) {
			// The previous dialog is dismissed first, so repeated show() calls leave only one
			// dialog on screen.
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
		if (labels[0] != null) {
			builder.setPositiveButton(labels[0], this);
		}
		if (labels[1] != null) {
			builder.setNegativeButton(labels[1], this);
		}
		if (labels[2] != null) {
			builder.setNeutralButton(labels[2], this);
		}
		dialog = builder.show();
	}

	public void reset() {
		message = null;
		Arrays.fill(labels, null);
		Arrays.fill(listeners, null);
		clicked = false;
	}

	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	public void hide() {
		if (dialog != null) {
			dialog.hide();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// clicked is set before forwarding; -which - 1 maps -1 to slot 0, -2 to 1 and -3 to 2,
		// matching the setter order.
		clicked = true;
		// BUTTON_POSITIVE is -1, BUTTON_NEGATIVE -2 and BUTTON_NEUTRAL -3.
		listeners[-which - 1].onClick(dialog, which);
	}
}
