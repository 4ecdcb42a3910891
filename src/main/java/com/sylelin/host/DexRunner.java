/*
 * Hosts a game by loading its jars together with the runtime's lib.apk into a DexClassLoader, then
 * drives a runtime class purely through reflection. start fixes the order: build the class path,
 * unpack the runtime, load the class, call init, set the resource, cache and record paths, pass
 * each manifest attribute as a property, then loadApp. Every other call, including lifecycle,
 * touch and key input, is forwarded as a static method call on runtimeClass. Each wrapper catches
 * and prints its own exceptions, so a failed step does not stop the steps after it.
 */
package com.sylelin.host;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.controls.GamePadView;
import com.sylelin.theme.Theme;
import com.sylelin.common.util.AppUtils;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class DexRunner extends BaseRunner {

	public DexRunner(Activity activity, GamePadView pad) {
		super(activity, pad);
	}

	/**
	 * Passes the pad's size and scale factors, which start reads from config, so the runtime can
	 * map its screen onto the view.
	 */
	private void initRuntime(Activity activity, int screenWidth, int screenHeight, float coverX, float coverY) {
		try {
			// The runtime methods are static, so runtimeClass passed as the receiver to invoke is
			// ignored.
			Method spm = runtimeClass.getDeclaredMethod("init", Activity.class, int.class, int.class, float.class, float.class);
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass, activity, screenWidth, screenHeight, coverX, coverY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setResPath(String appPath) { // 使用反射设置游戏真实路径
		try {
			Method spm = runtimeClass.getDeclaredMethod("setResPath", String.class);
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass, appPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setProperty(String key, String value) { // 使用反射系统设置属性
		try {
			Method spm = runtimeClass.getDeclaredMethod("setProperty", String.class, String.class);
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass, key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMediaCachePath(String path) { // 使用反射设置缓存路径
		try {
			Method spm = runtimeClass.getDeclaredMethod("setMediaCachePath", String.class);
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set only by loadDex. Until it is set, each wrapper throws inside its try and only prints the
	 * error.
	 */
	Class runtimeClass;

	/**
	 * path is a colon-separated class path. dexpath is where optimized dex output goes. The native
	 * library path is the libs directory that extractRuntime unpacks into.
	 */
	private boolean loadDex(String path, String dexpath) {
		boolean ret = false;
		try {
			ClassLoader cl = ClassLoader.getSystemClassLoader();
			DexClassLoader loader = new DexClassLoader(path, dexpath, "/data/data/" + activity.getPackageName() + "/libs/", cl);
			runtimeClass = loader.loadClass(""); // 得到运行时类
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private void setRmsPath(String appPath) { // 使用反射设置游戏真实路径
		try {
			Method spm = runtimeClass.getDeclaredMethod("setRmsPath", String.class);
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass, appPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadApp(String main_class) {
		try {
			Method spm = runtimeClass.getDeclaredMethod("loadApp", String.class);
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass, main_class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View createView() {
		View view = null;
		try {
			Method spm = runtimeClass.getDeclaredMethod("getView");
			spm.setAccessible(true); // 放弃权限检查
			view = (View) spm.invoke(runtimeClass);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		try {
			Method spm = runtimeClass.getDeclaredMethod("onTouchEvent", MotionEvent.class);
			spm.setAccessible(true); // 放弃权限检查
			// A null or non-Boolean result throws while unboxing, and the catch turns it into
			// false.
			return (Boolean) spm.invoke(runtimeClass, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void exit() {
		try {
			Method spm = runtimeClass.getDeclaredMethod("exit");
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void start(String mark, String mainClass, String type, String runtime) {
		try {
			StringBuffer paths = new StringBuffer();
			File dir = new File(Theme.appsDir + mark + "/data/");
			File[] jars = dir.listFiles();
			if (jars == null || jars.length == 0) {
				dir.mkdirs();
				byte[] data = AppUtils.readZipEntry(Theme.appsDir + mark + "/" + mark + type, "lormevo.so");
				// If the package lacks the entry, the class path holds only lib.apk.
				if (data != null) {
					data = AppUtils.decodeBytes(data);
					AppUtils.writeFile(Theme.appsDir + mark + "/data/data.jar", data);
					paths.append(Theme.appsDir + mark + "/data/data.jar");
					paths.append(":");
				}
			} else {
				// Each jar is followed by ':', and lib.apk is appended last with no separator, for
				// example ".../data/data.jar:/data/data/<pkg>/libs/lib.apk".
				for (int i = 0; i < jars.length; i++) {
					if (jars[i].getName().endsWith(".jar")) {
						paths.append(jars[i].getPath());
						paths.append(":");
					}
				}
			}
			String dexPath = "/data/data/" + activity.getPackageName() + "/libs/";
			// The libs directory is wiped and refilled on every start, so an older runtime's
			// lib.apk or native libraries are never reused.
			AppUtils.deletePath(dexPath);
			File libsDir = new File(dexPath);
			libsDir.mkdirs();
			extractRuntime(activity, dexPath, runtime);
			String libApk = dexPath + "lib.apk";
			File libApkFile = new File(libApk);
			if (libApkFile.exists()) {
				paths.append(libApk);
			}
			String classPath = paths.toString();

			int screenWidth = config.getPadWidth();
			int screenHeight = config.getPadHeight();
			float coverX = config.getPadScaleX();
			float coverY = config.getPadScaleY();
			// Without a loaded class none of the later reflective calls can work, so start stops
			// here.
			if (!loadDex(classPath, Theme.appsDir + mark + "/data/")) {
				return;
			}
			initRuntime(activity, screenWidth, screenHeight, coverX, coverY);
			setResPath(Theme.appsDir + mark + "/" + mark + type);
			setMediaCachePath(Theme.appsDir + mark + "/cache/");
			setRmsPath(Theme.appsDir + mark + "");

			// Each main attribute of the game's manifest is given to the runtime as a property
			// before loadApp, so the game can read it at startup.
			byte[] manifest = AppUtils.readZipEntry(Theme.appsDir + mark + "/" + mark + type, "META-INF/MANIFEST.MF");
			if (manifest != null) {
				Manifest mf = new Manifest();
				mf.read(new ByteArrayInputStream(manifest));
				Attributes attributes = mf.getMainAttributes();
				for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
					setProperty(entry.getKey().toString(), entry.getValue().toString());
				}
			}
			loadApp(mainClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	void onDestroy() {
		try {
			Method spm = runtimeClass.getDeclaredMethod("onDestroy");
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	void onPause() {
		try {
			Method spm = runtimeClass.getDeclaredMethod("onPause");
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	void onResume() {
		try {
			Method spm = runtimeClass.getDeclaredMethod("onResume");
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onKeyEvent(int keyCode, int keyState) {
		try {
			Method spm = runtimeClass.getDeclaredMethod("onKeyEvent", int.class, int.class);
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass, keyCode, keyState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		try {
			Method spm = runtimeClass.getDeclaredMethod("onStart");
			spm.setAccessible(true); // 放弃权限检查
			spm.invoke(runtimeClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
