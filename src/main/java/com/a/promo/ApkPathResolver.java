/*
 * Returns the path of the installed package file, read from the context's application info.
 */
package com.a.promo;

import android.content.Context;

public class ApkPathResolver {
	/** The installed package's file, which holds the game's SWF. */
	public static String getApkPath(Context context) {
		return context.getApplicationInfo().sourceDir;
	}
}
