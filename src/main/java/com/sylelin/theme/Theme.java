/*
 * Holds the app's shared look and wording: public static labels, paths, colors and tile sizes that
 * other classes read directly, plus one instance that init builds from an Activity. init loads the
 * font and bitmaps from assets, scales a few of them by screen density, and reads the home and lib
 * settings from a bundled asset, finishing the activity when they are missing. Callers must run
 * init before getInstance or any bitmap getter, or they get null. The static fields are plain
 * mutable values with no locking, shared by the whole process.
 */
package com.sylelin.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import com.sylelin.common.util.AppUtils;

import java.io.IOException;

public class Theme {
	/**
	 * Both directories end with a separator, because DownloadTask builds file paths by appending a
	 * mark straight onto appsDir.
	 */
	static public String appsDir = "/sdcard/mingvm/apps/";
	static public String cacheDir = "/sdcard/mingvm/cache/";
	static public String labelDownload = "Download";
	static public String labelCancel = "Cancel";
	static public String symbolCircle = "⊙";
	static public String labelLoading = "Loading";
	static public String labelRecentlyPlayed = "Recently played";
	static public String labelPlay = "Play";
	/**
	 * Extensions include the leading dot so they can be appended to a name directly.
	 */
	static public String jarExtension = ".jar";
	static public String apkExtension = ".apk";

	/**
	 * Colors are ARGB ints; themeColorTranslucent differs from themeColor only in its alpha byte.
	 */
	static public int themeColor = 0xFF1BA1E2;
	static public int themeColorTranslucent = 0xEE1BA1E2;
	/**
	 * These are plain numbers; scale converts such values for the screen density.
	 */
	static public int tileWidth = 115;
	static public int tileHeight = 115;
	static public int wideTileWidth = 244;
	static public int wideTileHeight = 115;
	static public int tileSpacing = 7;
	static public int defaultColor = Color.WHITE;
	static public int titleColor = 0xFF1BA1E2;

	static public int tileColor = 0xFF1BA1E2;

	/**
	 * Set by init; null until init has run.
	 */
	public static Theme instance;
	
	static public String labelNewGames="New Games";
	/**
	 * Labels that start with a space are meant to follow a game name, as in name +
	 * labelDownloadSuccess in DownloadTask.
	 */
	static public String labelDownloadSuccess=" Download Success";
	static public String labelGamesUpdate="Games Update!";
	static public String labelStartDownloading=" Start Downloading!";
	static public String labelStopDownload="Stop Download";
	static public String labelDownloaded="Downloaded:";
	static public String labelQuickStart="Quick Start";
	static public String labelInfo="Info";
	static public String labelExit="Exit";
	static public String labelExitConfirm="Are you sure you want to quit?";
	static public String labelSdcardBusy="SDcard is busy,please try it later";
	static public String labelYes="Yes";
	static public String labelNo="No";
	static public String labelNoGames="Still no games, hurry to the feature list to download fun games!";
	static public String labelGo="Go";
	static public String labelBack="Back";
	static public String labelOption="Option:";
	static public String labelExitGame="Exit Game";
	
	public static int grayColor=0xFF808080;
	static public String labelMyGames="My Games";
	static public String labelNoRecords="No records";
	
	/**
	 * init fills homeSetting and librarySetting from the bundled settings asset and finishes the
	 * activity when either is empty; extraSetting is not set here.
	 */
	static public String homeSetting="";
	static public String librarySetting="";
	static public String extraSetting="";
	

	/**
	 * Each bitmap stays null when its asset fails to load, because init catches the IOException
	 * for each file and moves on; decodeByteArray also gives null for data it cannot decode.
	 */
	private Bitmap defaultBitmap, iconBitmap,icon2Bitmap, backBitmap, moreBitmap, timeBitmap, letterBitmap,
			downloadBitmap, searchBitmap, deleteBitmap, playBitmap,searchButtonBitmap,closeBitmap;

	private Typeface typeface;
	private Context context;
	Activity activity;
	/**
	 * Stores only the activity; init fills the other fields, so an instance built directly has no
	 * font, context or bitmaps.
	 */
	public Theme(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Replaces any earlier instance. Each asset is read in its own try block, so one missing file
	 * leaves only that field null while the rest still load.
	 */
	public static void init(Activity activity) {
		instance = new Theme(activity);
		instance.context = activity;
		AssetManager am = activity.getAssets();
		instance.typeface = Typeface.createFromAsset(am, "SegoeWP-Semibold.ttf");
		// Density divided by 1.5 gives a factor of 1 at density 1.5; at density 3.0 it is 2, so an
		// image 40 pixels wide becomes 80.
		float rate = AppUtils.getDensity(activity) / 1.5f;
		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("ming.so"));
			homeSetting = AppUtils.getSetting(buffer,"home");
			librarySetting = AppUtils.getSetting(buffer,"lib");
			// A missing or empty home or lib value ends the activity; the method does not return
			// here, so the remaining assets are still loaded.
			if(AppUtils.isEmpty(homeSetting)||AppUtils.isEmpty(librarySetting)){
				activity.finish();
			}
		} catch (IOException e1) {
			activity.finish();
		}
		

		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("back.png"));
			instance.backBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			// Only the back, time, letter and more images are resized; the rest keep their asset
			// size.
			if (rate != 1f) {
				// The new size is truncated by the int cast: 25 pixels at rate 1.5 gives 37.
				instance.backBitmap = Bitmap.createScaledBitmap(instance.backBitmap,
						(int) (instance.backBitmap.getWidth() * rate), (int) (instance.backBitmap.getHeight() * rate),
						true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("time.png"));
			instance.timeBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			if (rate != 1f) {
				instance.timeBitmap = Bitmap.createScaledBitmap(instance.timeBitmap,
						(int) (instance.timeBitmap.getWidth() * rate), (int) (instance.timeBitmap.getHeight() * rate),
						true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("letter.png"));
			instance.letterBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			if (rate != 1f) {
				instance.letterBitmap = Bitmap.createScaledBitmap(instance.letterBitmap,
						(int) (instance.letterBitmap.getWidth() * rate), (int) (instance.letterBitmap.getHeight() * rate),
						true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("more.png"));
			instance.moreBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			if (rate != 1f) {
				instance.moreBitmap = Bitmap.createScaledBitmap(instance.moreBitmap,
						(int) (instance.moreBitmap.getWidth() * rate), (int) (instance.moreBitmap.getHeight() * rate),
						true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("download.png"));
			instance.downloadBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("search.png"));
			instance.searchBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("delete.png"));
			instance.deleteBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}


		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("search_btn.png"));
			instance.searchButtonBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("play.png"));
			instance.playBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("close.png"));
			instance.closeBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("default.png"));
			instance.defaultBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("icon2.png"));
			instance.icon2Bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			byte buffer[];
			buffer = AppUtils.readBytes(activity.getAssets().open("icon.png"));
			instance.iconBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whatever the last init set, or null if init has not run.
	 */
	public static Theme getInstance() {
		return instance;
	}

	/**
	 * Uses the same density / 1.5 factor as init, recomputed on each call from the stored
	 * activity: scale(115) at density 2.0 gives 153.
	 */
	public int scale(int n) {
		float rate = AppUtils.getDensity(activity) / 1.5f;
		return (int) (n * rate);
	}

	public Typeface getTypeface() {
		return typeface;
	}

	/**
	 * Returns Color.WHITE directly, so changing the defaultColor field does not affect it.
	 */
	public int getDefaultColor() {
		return Color.WHITE;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap; 
	}
	
	public Bitmap getIcon2Bitmap() {
		return icon2Bitmap; 
	}
	

	public Bitmap getDefaultBitmap() {
		return defaultBitmap;
	}

	public Bitmap getBackBitmap() {
		return backBitmap;
	}

	public Bitmap getMoreBitmap() {
		return moreBitmap;
	}

	public Bitmap getTimeBitmap() {
		return timeBitmap;
	}

	public Bitmap getLetterBitmap() {
		return letterBitmap;
	}

	public Bitmap getDownloadBitmap() {
		return downloadBitmap;
	}

	public Bitmap getSearchBitmap() {
		return searchBitmap;
	}

	public Bitmap getDeleteBitmap() {
		return deleteBitmap;
	}

	public Bitmap getPlayBitmap() {
		return playBitmap;
	}

	public Bitmap getSearchButtonBitmap() {
		return searchButtonBitmap;
	}

	public Bitmap getCloseBitmap() {
		return closeBitmap;
	}

	/**
	 * Returns the Activity passed to init; null on an instance made only through the constructor.
	 */
	public Context getContext() {
		return context;
	}

	

}
