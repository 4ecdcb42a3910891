package com.google.a;

import android.app.Activity;
import android.content.DialogInterface;

import com.a.promo.AdDialog;

/**
 * Stand-in for a class of the ad SDK, under its obfuscated name; the SDK is not rebuilt and this
 * shows no ads. Its field a is the ad dialog, which GameActivity also uses for loading and for its
 * options: the game's own AdDialog under the SDK's names.
 */
public class e {
	public final Dialog a;

	public e(Activity activity) {
		a = new Dialog(activity);
	}

	/** Pauses the ads: there are none. */
	public void c() {
	}

	/** Resumes the ads: there are none. */
	public void d() {
	}

	public static class Dialog extends AdDialog {
		Dialog(Activity activity) {
			super(activity);
		}

		public void a() {
			reset();
		}

		public void a(String message) {
			setMessage(message);
		}

		public void a(String text, DialogInterface.OnClickListener listener) {
			setPositiveButton(text, listener);
		}

		public void b(String text, DialogInterface.OnClickListener listener) {
			setNegativeButton(text, listener);
		}

		public void c(String text, DialogInterface.OnClickListener listener) {
			setNeutralButton(text, listener);
		}

		/** Dismisses the dialog for good. */
		public void b() {
			cancel();
		}

		/** Pauses the dialog's ad: there is none. */
		public void c() {
		}

		/** Resumes the dialog's ad: there is none. */
		public void d() {
		}
	}
}
