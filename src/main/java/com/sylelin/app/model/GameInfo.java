/*
 * Holds one store game: the values it is listed with (mark, name, download path, detail, type) and
 * what refresh() reads from the downloaded archive's manifest. load() rebuilds a game from its
 * folder, using the folder name as its mark and name, so refresh() can then replace the name with
 * the one in MIDlet-1. Download progress is kept in the size and flag fields set by the
 * downloader.
 */
package com.sylelin.app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sylelin.common.util.AppUtils;
import com.sylelin.theme.Theme;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * A game of the store: where it is downloaded from and, once it lies in its archive, what the
 * archive's manifest says of it. Games are MIDlet jars; an apk has nothing here to read.
 */
public class GameInfo {
	/**
	 * The game's key; load() uses the folder name for it, and BaseDetail stops downloads by it.
	 */
	private String mark;
	private String name;
	/**
	 * Where the game is downloaded from; null for games rebuilt by load().
	 */
	private String path;
	private String detail;
	private String type;
	private String mainClass;
	private String runtime;
	/**
	 * Kept as "portrait" unless the manifest names another orientation.
	 */
	private String orientation = "portrait";
	private Bitmap icon;
	private int totalSize;
	private int downloadedSize;
	private boolean downloading;
	private boolean downloaded;
	/**
	 * The local archive that refresh() reads; must be set before refresh().
	 */
	private String filePath;

	public GameInfo(String mark, String name, String path, String detail, String type) {
		this.mark = mark;
		this.name = name;
		this.path = path;
		this.detail = detail;
		this.type = type;
	}

	/** The game lying in dir, an apps folder named after its mark. */
	public static GameInfo load(String dir) {
		String mark = new File(dir).getName();
		// The apk file is checked first, so an apk wins over a jar in the same folder.
		String type = new File(dir, mark + Theme.apkExtension).exists() ? Theme.apkExtension : Theme.jarExtension;
		GameInfo info = new GameInfo(mark, mark, null, null, type);
		info.setFilePath(new File(dir, mark + type).getPath());
		info.refresh();
		return info;
	}

	/** Reads MIDlet-1 ("name, icon, class"), the profile and the orientation from the archive. */
	public void refresh() {
		try {
			// Null when the archive or its manifest is missing; the check below then returns and
			// keeps the earlier values.
			byte[] data = AppUtils.readZipEntry(filePath, "META-INF/MANIFEST.MF");
			Attributes attributes = data == null ? null
					: new Manifest(new ByteArrayInputStream(data)).getMainAttributes();
			if (attributes == null || attributes.getValue("MIDlet-1") == null) {
				return;
			}
			// "Game, /icon.png, com.x.Main" gives the name, the icon entry and the main class;
			// with fewer than three parts the name is already set when midlet[2] throws into the
			// catch.
			String[] midlet = attributes.getValue("MIDlet-1").split(",");
			name = midlet[0].trim();
			mainClass = midlet[2].trim();
			runtime = attributes.getValue("MicroEdition-Profile");
			String value = attributes.getValue("Nokia-MIDlet-App-Orientation");
			orientation = value == null ? "portrait" : value.trim();
			// Zip entry names have no leading slash, so "/icon.png" is looked up as "icon.png".
			byte[] iconData = AppUtils.readZipEntry(filePath, midlet[1].trim().replaceFirst("^/", ""));
			if (iconData != null) {
				icon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMark() {
		return mark;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getDetail() {
		return detail;
	}

	public String getType() {
		return type;
	}

	public String getMainClass() {
		return mainClass;
	}

	public String getRuntime() {
		return runtime;
	}

	public String getOrientation() {
		return orientation;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
