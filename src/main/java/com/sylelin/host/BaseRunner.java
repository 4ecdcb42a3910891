/*
 * Defines the common contract for runners that host a game inside GameActivity, and unpacks the
 * runtime archive shared by all runners. The constructor wires the pad to the runner.
 * extractRuntime decodes the runtime blob into runtime.zip, then unpacks lib.apk and native
 * libraries from it. extractControlXml reuses that extraction to pull a default control layout.
 */
package com.sylelin.host;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.controls.GamePadView;
import com.sylelin.common.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class BaseRunner {
	
	GamePadView config;

	Activity activity;

	abstract View createView();

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract void onKeyEvent(int keyCode,int keyState);

	abstract void onStart();

	public abstract void exit();

	abstract void start(String mark, String mainClass, String type, String runtime);

	abstract void onDestroy();

	abstract void onPause();

	abstract void onResume();

	/**
	 * The runner registers itself as the pad's listener, so the pad must exist before a runner is
	 * built.
	 */
	public BaseRunner(Activity activity, GamePadView pad) {
		this.activity = activity;
		pad.setListener(this);
		config = pad;
	}

	/**
	 * Reads the runtime blob from the app's private directory if it is there, otherwise from
	 * assets. It decodes the blob into destDir/runtime.zip, writes its lib.jar entry as lib.apk
	 * and unpacks its native.zip entry into destDir. destDir is joined to file names directly, so
	 * it must end with a separator. It returns true even when either entry is absent, and false
	 * only on an exception.
	 */
	public static boolean extractRuntime(Activity activity, String destDir, String runtime) {
		try {
			String startLib = "";
			if(runtime.startsWith("")){
				startLib = "";
			}else if(runtime.startsWith("")){
				startLib = "";
			}else if(runtime.startsWith("flash")){
				startLib = "";
			}else {
				startLib = "";
			}
			String runtimePath = "/data/data/" + activity.getPackageName() + "";
			File runtimeFile = new File(runtimePath);
			runtimeFile.mkdirs();
			File startLibFile = new File(runtimePath + startLib);
			byte[] runtimeData = null;
			if(startLibFile.exists()){
				runtimeData = AppUtils.readFile(runtimePath + startLib);
			}else {
				InputStream is = activity.getAssets().open(startLib);
				runtimeData = AppUtils.readStream(is);
			}
			File file = new File(destDir);
			file.mkdirs();
			String zipPath = destDir + "runtime.zip";
			File zipFile = new File(zipPath);
			zipFile.createNewFile();
			// The stored blob is not a plain zip; only the decoded bytes are written out as
			// runtime.zip.
			byte[] zipData = AppUtils.decodeBytes(runtimeData);
			try (FileOutputStream fos = new FileOutputStream(zipPath)) {
				fos.write(zipData, 0, zipData.length);
			}
			byte[] entry = AppUtils.readZipEntry(zipPath, "lib.jar");
			if (entry != null) {
				String libApkPath = destDir + "lib.apk";
				File libApkFile = new File(libApkPath);
				libApkFile.createNewFile();
				try (FileOutputStream fos = new FileOutputStream(libApkPath)) {
					fos.write(entry, 0, entry.length);
				}
			}
			entry = AppUtils.readZipEntry(zipPath, "native.zip");
			if (entry != null) {
				AppUtils.writeFile(destDir + "native.zip", entry);
				AppUtils.unzip(destDir + "native.zip", destDir);
			}
		} catch (Exception e) {
			System.out.println(destDir);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Runs a full extraction on every call, then returns the control.xml entry of runtime.zip. It
	 * returns null if extraction fails or the entry is missing.
	 */
	public static byte[] extractControlXml(Activity activity, String destDir, String runtime) {
		byte[] ret = null;
		if(BaseRunner.extractRuntime(activity,destDir,runtime)){
			ret = AppUtils.readZipEntry(destDir + "runtime.zip","control.xml");
		}
		return ret;
	}
}
