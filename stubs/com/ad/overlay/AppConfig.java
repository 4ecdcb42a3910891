package com.ad.overlay;

import android.content.Context;

/**
 * Stand-in for the ad SDK's settings: debugging is off and there is nothing to load.
 */
public class AppConfig {
	public static boolean debugEnabled;
	public static boolean clicked;
	public static int clickCount;

	public static void loadConfig(Context context) {
	}
}
