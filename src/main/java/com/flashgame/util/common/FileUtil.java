/*
 * Adds to AppUtils a string replace that can stop after the first match.
 */
package com.flashgame.util.common;

import com.sylelin.common.util.AppUtils;

/**
 * The flash player's helpers: AppUtils, and what AppUtils lacks.
 */
public class FileUtil extends AppUtils {
	/** Replaces every occurrence of from, or only the first one. */
	public static String replace(String text, String from, String to, boolean all) {
		int ix = text.indexOf(from);
		// When there is no match, text.replace returns the text unchanged, so this branch also
		// covers ix == -1.
		if (all || ix == -1) {
			return text.replace(from, to);
		}
		return text.substring(0, ix) + to + text.substring(ix + from.length());
	}
}
