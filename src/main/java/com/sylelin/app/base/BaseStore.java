/*
 * Store entry activity: on creation, after super.onCreate, it calls Theme.init with itself as the
 * context and sets no content view.
 */
package com.sylelin.app.base;

import android.app.Activity;
import android.os.Bundle;

import com.sylelin.theme.Theme;

/**
 * The store's start: it loads the store's font, art and settings.
 */
public class BaseStore extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Theme.init(this);
	}
}
