/*
 * Serves as the launch screen for an installed game, keyed by the mark, type, runtime and
 * main_class extras. APK packages are started or installed, then the activity finishes. Other
 * packages get a KeyboardGamePad from their control layout and a DexRunner that embeds the game
 * view in an AbsoluteLayout. A loading dialog and countdown follow. The countdown calls run, and
 * after the set number of steps AdFinishTask sets isAdFinish. From then on the pad floats as a
 * window-manager overlay, and Back or Menu opens the option dialog. Lifecycle calls are forwarded
 * to the runner, and onDestroy ends the whole process.
 */
package com.sylelin.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.sylelin.app.apk.launcher.AppLauncher;
import com.sylelin.controls.GamePadView;
import com.sylelin.controls.KeyboardGamePad;
import com.sylelin.theme.Theme;
import com.sylelin.common.util.AppUtils;
import com.sylelin.common.util.CountdownTimer;
import com.lormevo.MingVMLandscapeScreen;
import com.lormevo.MingVMPortraitScreen;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GameActivity extends Activity implements Runnable {
	BaseRunner runner;
	boolean isDebug = false;
	/**
	 * Null in debug mode, so code that reaches it through showOptionDialog or listeners expects
	 * isDebug false.
	 */
	com.google.a.e loader;
	CountdownTimer timer;
	public AbsoluteLayout layout;
	GamePadView gamePad;
	String mark;
	String type;
	String runtime;
	String main_class;
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	WindowManager wManager;
	/**
	 * Guards the window manager: adding a view twice or removing one that is not attached would
	 * throw, so both calls check this flag.
	 */
	boolean isGamePadAdded;
	/**
	 * Set to true only by AdFinishTask. It decides whether Back, Menu and the pause and resume
	 * paths treat loading as over.
	 */
	boolean isAdFinish;

	public void removeDpad() {
		if (isGamePadAdded) {
			wManager.removeView(gamePad);
			isGamePadAdded = false;
		}
	}

	/**
	 * Adds the pad as a full-screen, translucent system overlay anchored at the top-left. It is
	 * not focusable and not touch-modal, so keys still reach the activity.
	 */
	public void addDpad() {
		if (!isGamePadAdded) {
			// 系统悬浮窗类型
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			wmParams.format = PixelFormat.TRANSLUCENT; // 背景透明
			wmParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
			wmParams.height = WindowManager.LayoutParams.FILL_PARENT;
			wmParams.x = 0;
			wmParams.y = 0;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wManager.addView(gamePad, wmParams);
			isGamePadAdded = true;
		}
	}

	int step;
	/**
	 * run posts AdFinishTask once step exceeds this. With 12, that happens on the 13th call.
	 */
	int total = 12; // 等待步骤数

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean ret = false;
		// Search is always consumed. Back and Menu open the option dialog only after loading
		// finishes, and before that they take the default path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			ret = true;
		} else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU) && isAdFinish && loader.a != null) {
			removeDpad();
			loader.c();
			showOptionDialog();
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}

		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and requestWindowFeature are set before setContentView, which the platform
		// requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!AppUtils.isSupported()) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(Theme.labelInfo);
			alertDialog.setMessage(Theme.labelSdcardBusy);
			alertDialog.setButton(Theme.labelYes, new AlertClickListener(this));
			alertDialog.show();
		} else {
			try {
				Intent startIntent = getIntent();
				Bundle bundle = startIntent.getExtras();
				wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				if (bundle != null) {
					main_class = bundle.getString("main_class");
					type = bundle.getString("type");
					runtime = bundle.getString("runtime");
					mark = bundle.getString("mark");
					String tag = bundle.getString("");
					if (!AppUtils.isEmpty(tag)) {
						NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancel(AppUtils.parseInt(tag));
					}
					// Canonical path checks keep the game file, and the mark directory when mark
					// is set, inside appsDir. A mark such as "../x" would resolve outside it, so
					// the activity finishes at once.
					if (!isInsideAppsDir(Theme.appsDir + mark + '/' + mark + type)
							|| (!AppUtils.isEmpty(mark) && !isInsideAppsDir(Theme.appsDir + mark))) {
						finish();
						return;
					}
					if (type.equals(Theme.apkExtension)) {
						String appPath = Theme.appsDir + mark + '/' + mark + type;
						// Starts the package's main activity if it can be resolved and launched.
						// Any failure falls back to installing the APK, and the host finishes in
						// both cases.
						try {
							String className = AppLauncher.readMainActivity(appPath);
							String packageName = AppLauncher.packageOf(className);
							Intent intent = new Intent();
							intent.setClassName(packageName, className);
							startActivity(intent);
						} catch (Exception e) {
							AppLauncher.install(this, appPath);
							e.printStackTrace();
						}
						
						finish();
					} else if (!AppUtils.isEmpty(mark)) {
						String controls = "";
						try {
							byte[] controlData = AppUtils.readZipEntry(Theme.appsDir + mark + "/" + mark + type, "mingvm_ui/control.xml");
							// Falls back to the runtime's own control.xml. If that is null too,
							// new String throws, the catch runs and controls stays empty.
							if (controlData == null) {
								String runtimePath = "/data/data/" + getPackageName() + "/libs/";
								controlData = BaseRunner.extractControlXml(this, runtimePath, runtime);
							}
							controls = new String(controlData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The pad is built before the runner, because the DexRunner constructor
						// registers with it and start reads its size.
						gamePad = new KeyboardGamePad(this, mark, type);
						gamePad.loadLayout(controls);
						runner = new DexRunner(this, gamePad);
						runner.start(mark, main_class, type, runtime);
						layout = new AbsoluteLayout(this);
						layout.setBackgroundColor(0xFF00B2C6);
						runner.onStart();
						if (gamePad.getImage() != null) {
							ImageView iv = new ImageView(this);
							AbsoluteLayout.LayoutParams imageParams = new AbsoluteLayout.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0, 0);
							iv.setLayoutParams(imageParams);
							iv.setImageBitmap(gamePad.getImage());
							layout.addView(iv);
						}

						// The game view is sized as pad size times scale. For example, 240 × 1.5
						// gives 360 pixels, placed at the pad's x and y offsets.
						int padWidth = (int) (gamePad.getPadWidth() * gamePad.getPadScaleX());
						int padHeight = (int) (gamePad.getPadHeight() * gamePad.getPadScaleY());
						View view = runner.createView();
						AbsoluteLayout.LayoutParams viewParams = new AbsoluteLayout.LayoutParams(padWidth,
								padHeight, gamePad.getPadX(), gamePad.getPadY());
						view.setLayoutParams(viewParams);

						layout.addView(view);

						setContentView(layout);

						if (!isDebug) {
							loader = new com.google.a.e(this);
							loader.a.a();
							loader.a.a("Game Loading....");
							loader.a.show();
							// The timer is built with this activity and a 1000 ms value. step
							// counts the calls to run.
							timer = new CountdownTimer(this, 1000L);
							timer.start();
						}

					} else {
						finish();
					}
				} else {
					finish();
				}
			} catch (Exception e) {
				finish();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		try {
			step++;
			if (step > total) {
				runOnUiThread(new AdFinishTask(this));
			} else {
				runOnUiThread(new LoadingStepTask(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (runner != null) {
			runner.onDestroy();
		}
		if (loader != null) {
			loader.c();
		}
		if (loader != null && loader.a != null) {
			loader.a.b();
		}
		if (timer != null) {
			timer.stop();
		}
		loader = null;
		runner = null;
		// Killing the process drops all static state held by the reflectively loaded runtime, so
		// the next launch starts fresh.
		Process.killProcess(Process.myPid());
	}

	public void exit() {
		finish();
	}

	/**
	 * A separator is appended to the base, so a sibling such as "/apps2/x" does not pass for base
	 * "/apps". IOException from canonicalisation reaches onCreate's catch, which finishes.
	 */
	private static boolean isInsideAppsDir(String path) throws IOException {
		String base = new File(Theme.appsDir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return new File(path).getCanonicalPath().startsWith(base);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (runner != null) {
			runner.onPause();
		}
		if (loader != null && loader.a != null) {
			loader.a.cancel();
			// Before loading finishes the countdown is paused, and onResume starts it again.
			// Afterwards the dialog path is taken instead.
			if (isAdFinish) {
				loader.a.c();
			} else {
				if (timer != null) {
					timer.pause();
				}
			}
		}
		// The overlay lives in the window manager, not in the activity, so it is taken down here.
		// Otherwise it would stay on screen while the activity is paused.
		removeDpad();
		if (loader != null) {
			loader.c();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (runner != null) {
			runner.onResume();
		}
		if (loader != null && loader.a != null) {
			if (isAdFinish) {
				loader.a.d();
			} else {
				loader.a.show();
				if (timer != null) {
					timer.start();
				}
			}
		}
		// The pad goes back only after loading has finished. Before that, AdFinishTask adds it.
		if (isAdFinish) {
			addDpad();
			if (loader != null) {
				loader.d();
			}
		}
	}

	public void showOptionDialog() {
		loader.a.a(Theme.labelOption);
		if (runner != null) {
			// The shortcut option appears only when a runner exists.
			loader.a.a(Theme.labelQuickStart, new ShortcutClickListener(this));
		}

		loader.a.b(Theme.labelYes, new ResumeClickListener(this));

		loader.a.c(Theme.labelExitGame, new ExitClickListener(this));
		loader.a.show();
	}

	/**
	 * The shortcut intent repeats the extras onCreate reads, plus use_lib. The landscape or
	 * portrait screen class is chosen by is_landscape.
	 */
	final void installShortcut(String name, Bitmap icon, boolean is_landscape) {
		try {
			Intent shortcut = new Intent();
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			if (is_landscape) {
				shortcutIntent.setClass(this, MingVMLandscapeScreen.class);
			} else {
				shortcutIntent.setClass(this, MingVMPortraitScreen.class);
			}
			shortcutIntent.putExtra("type", type);
			shortcutIntent.putExtra("use_lib", "shortcut");
			shortcutIntent.putExtra("main_class", main_class);
			shortcutIntent.putExtra("runtime", runtime);
			shortcutIntent.putExtra("mark", mark);
			// The width is fixed at 48 dp and the height keeps the aspect ratio. A 96×64 icon
			// gives h = (48 / 96) × 64 = 32.
			int w = 48;
			int h = (int) (((float) w / icon.getWidth()) * icon.getHeight());
			// 设置图标大小
			Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, AppUtils.dpToPx(this, w), AppUtils.dpToPx(this, h), true);
			shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			shortcut.putExtra("duplicate", false); // 不允许重复创建
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledIcon);// 设置相关图标
			sendBroadcast(shortcut);// 发送广播
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Goes through the running processes and calls restartPackage on each one whose name is not
	 * excluded by the prefixes listed. Any exception is ignored.
	 */
	public void freeCPU(){
		try {
			ActivityManager am=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE); 
			List<ActivityManager.RunningAppProcessInfo> pids= am.getRunningAppProcesses();
			for(ActivityManager.RunningAppProcessInfo pi : pids){
				if (!pi.processName.equals("system") && !pi.processName.startsWith("com.android.") && !pi.processName.startsWith("") && !pi.processName.startsWith("android.") && !pi.processName.startsWith("com.lormevo")) {
					if(pi.processName != null){
						am.restartPackage(pi.processName); 
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
