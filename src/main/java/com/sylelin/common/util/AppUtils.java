/*
 * Static helpers shared by the store, the game host and the flash player. The file readers all go
 * through readStream, which reads until the end and closes the stream it is given. The helpers
 * that return null or a boolean swallow I/O errors, while copyFile and unzip throw them.
 * getSetting reads simple key=value text, and the screen helpers read the display metrics of the
 * context's resources.
 */
package com.sylelin.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File, zip, number and screen helpers of the store, the game host and the flash player.
 * decodeBytes stands where the hidden runtime, game code and settings would be decoded: it hands
 * its bytes back as they are, and no decoder is written here.
 */
public class AppUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** 0 for empty or bad text, since layouts leave attributes out. */
	public static int parseInt(String text) {
		try {
			// A null text throws inside the try as well, so null also gives 0.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float parseFloat(String text) {
		try {
			return Float.parseFloat(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel: 11 dp at density 1.5 is 16.5, plus 0.5 gives 17.
		return (int) (dp * getDensity(context) + 0.5f);
	}

	/** True while the SD card is mounted. */
	public static boolean isSupported() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			// The stream is always closed here, so callers hand it over and must not use it again.
			in.close();
		}
		return out.toByteArray();
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		return readStream(in);
	}

	/** null when the file is absent or unreadable. */
	public static byte[] readFile(String path) {
		try {
			// A missing file throws FileNotFoundException, an IOException, so it also returns
			// null.
			return readStream(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean writeFile(String path, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void copyFile(String from, String to) throws IOException {
		try (FileOutputStream out = new FileOutputStream(to)) {
			// Reads the whole source into memory before writing it to the target.
			out.write(readStream(new FileInputStream(from)));
		}
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** Deletes a file, or a folder with its contents. */
	public static void deletePath(String path) {
		// listFiles is null for a plain file, so only the file itself is deleted; a folder's
		// children go first because a folder must be empty to delete.
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				deletePath(child.getPath());
			}
		}
		deleteFile(path);
	}

	/** null when the archive or the entry is absent. */
	public static byte[] readZipEntry(String zipPath, String entryName) {
		try (ZipFile zip = new ZipFile(zipPath)) {
			ZipEntry entry = zip.getEntry(entryName);
			// The entry stream is fully read before the zip closes at the end of the try.
			return entry == null ? null : readStream(zip.getInputStream(entry));
		} catch (IOException e) {
			return null;
		}
	}

	public static void unzip(String zipPath, String destDir) throws IOException {
		try (ZipFile zip = new ZipFile(zipPath)) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				// Entry names are joined under destDir as they are, so nested paths become nested
				// folders.
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parent folders are made for every file, since an archive may list a file
					// without its folder entry, or before it.
					file.getParentFile().mkdirs();
					writeFile(file.getPath(), readStream(zip.getInputStream(entry)));
				}
			}
		}
	}

	/** The value of the first "key=value" line for key, or null. */
	public static String getSetting(byte[] data, String key) {
		// Decodes with the platform charset; "speed = 3" gives "3" for key "speed", and ix > 0
		// skips lines that start with '='.
		for (String line : new String(data).split("\r?\n")) {
			int ix = line.indexOf('=');
			if (ix > 0 && line.substring(0, ix).trim().equals(key)) {
				return line.substring(ix + 1).trim();
			}
		}
		return null;
	}

	/** Hands the bytes back as they are: the hidden data stays undecoded. */
	public static byte[] decodeBytes(byte[] data) {
		return data;
	}
}
