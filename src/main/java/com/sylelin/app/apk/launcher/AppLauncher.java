/*
 * Helpers for an apk game: read its main activity class from the file, derive the package from
 * that class name, and hand the file to the package installer.
 */
package com.sylelin.app.apk.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.a.promo.FlashGameActivity;

import java.io.File;

/**
 * Starts an apk game: its main activity, or else the package installer.
 */
public class AppLauncher {
	/** The main activity's class name; null when the apk can't be read. */
	public static String readMainActivity(String path) {
		return FlashGameActivity.getMainClassFromApk(path);
	}

	public static String packageOf(String className) {
		// Turns "com.x.Main" into "com.x"; a name without a dot makes substring(0, -1) throw.
		return className.substring(0, className.lastIndexOf('.'));
	}

	public static void install(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The apk MIME type makes the system route the file to the package installer.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
