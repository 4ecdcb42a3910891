/*
 * stop calls c and resume calls d.
 */
package com.a.promo;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's loader, the same thing as com.google.a.e under the flash code's names;
 * it loads no ads. Nothing in the app creates one.
 */
public class GameLoader extends com.google.a.e {
	public GameLoader(Activity activity) {
		super(activity);
	}

	public void stop() {
		c();
	}

	public void resume() {
		d();
	}
}
