/*
 * Hosts a Flash game inside a full-screen WebView and wraps it with a loading dialog, an exit
 * dialog and an overlay control pad. onCreate builds the layouts and updates a launch counter,
 * then calls init when a Flash player data directory exists, or offers to install the player
 * otherwise. init fills the contents.html asset template with sizes scaled to the screen and the
 * game file path, writes the result to ming.html in the files directory and loads it. The
 * lifecycle callbacks pause and resume the WebView, the overlay, the timer and the shared static
 * loader together.
 */
package com.a.promo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageParser;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ad.overlay.AppConfig;
import com.sylelin.app.apk.launcher.AppLauncher;
import com.sylelin.flash.control.ControlView;
import com.flashgame.promo.swf.SwfSizeReader;
import com.sylelin.common.util.CountdownTimer;
import com.flashgame.util.common.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FlashGameActivity extends Activity implements Runnable {
	/**
	 * step counts calls to run; total is the number of progress ticks before loading counts as
	 * finished.
	 */
	int step = 0, total = 12;
	ProgressDialog mProgressDialog;
	private WindowManager.LayoutParams wmParams;
	/**
	 * Shared static URLs, presumably read by the market and link listeners.
	 */
	public static String market_name = "http://games.example",
			link_url = "http://games.example";
	public WebView web;
	FrameLayout layout, ad_layout;
	boolean isShowControl, isInit;
	WindowManager wManager;
	ControlView controlView;
	AdDialog mingDialog;
	CountdownTimer timer;
	protected boolean isShowDialog;
	boolean isInstall;
	/**
	 * Static, so one loader is shared by every instance of this activity.
	 */
	static GameLoader loader;
	static int BUFFER_SIZE = 8192;

	// Invokes a no-argument WebView method by name via reflection
	private void callWeb(String method) {
		if (web != null) {
			try {
				WebView.class.getMethod(method).invoke(web);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the name of the last activity whose intent filters list the MAIN action, because the
	 * break leaves only the action loop and later matches overwrite earlier ones; returns an empty
	 * string if none match and null if parsing throws.
	 */
	public static String getMainClassFromApk(String pathName) {
		try {
			PackageParser packageParser = new PackageParser();
			PackageParser.Package pkg = packageParser.parsePackage(new File(
					pathName), 0);
			ArrayList<PackageParser.Activity> activities = pkg.activities;
			String mainClassName = "";
			int size = activities.size();
			for (int i = 0; i < size; i++) {
				PackageParser.Activity activity = activities.get(i);
				ArrayList<PackageParser.ActivityIntentInfo> intents = activity.intents;
				int intentsSize = intents.size();
				for (int j = 0; j < intentsSize; j++) {
					PackageParser.ActivityIntentInfo info = intents.get(j);
					for (int k = 0, actionCount = info.countActions(); k < actionCount; k++) {
						if (info.getAction(k).equals(
								"android.intent.action.MAIN")) {
							mainClassName = activity.info.name;
							break;
						}
					}
				}
			}
			return mainClassName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	final void setText(String text) {
		// Text changes are posted to the UI thread so callers on worker threads can use this.
		runOnUiThread(new SetMessageTask(this, text));
	}

	public boolean checkHavePlayer() {
		File file = new File("data/data/com.adobe.flashplayer/");
		return file.exists();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			// Swallows the search key press so it never reaches the activity or the WebView.
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public void dpadControl(boolean isShow) {
		// Does nothing until isInit is set.
		if (isInit) {
			if (isShow) {
				// isShowControl keeps the view from being added twice, since adding a view that is
				// already attached to WindowManager throws, and from being removed when it is not
				// attached.
				if (!isShowControl) {
					isShowControl = true;
					wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					wmParams.format = PixelFormat.TRANSLUCENT;
					// The overlay never takes key focus, so key events keep reaching the activity
					// and its exit handling.
					wmParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
					wmParams.height = WindowManager.LayoutParams.FILL_PARENT;
					wmParams.x = 0;
					wmParams.y = 0;
					wmParams.gravity = Gravity.LEFT | Gravity.TOP;
					wManager.addView(controlView, wmParams);
				}
			} else {
				if (isShowControl) {
					isShowControl = false;
					wManager.removeView(controlView);
				}
			}
		}
	}

	public void exit() {
		dpadControl(false);
		// The loader is stopped while the dialog is up; the No listener is expected to resume it.
		if (loader != null) {
			loader.stop();
		}
		mingDialog.setMessage("Do you exit game?");
		mingDialog.setPositiveButton("Yes", new ExitConfirmListener(this));
		mingDialog.setNegativeButton("No", new LoaderResumeListener(this));
		mingDialog.setNeutralButton("More Games", new MarketOpenListener(this));
		mingDialog.show();
	}

	public void freeCPU() {
		try {
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = activityManager
					.getRunningAppProcesses();
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
				// Restarts the package of every running process except system and those starting
				// with com.android., com.htc or android.
				if (!apinfo.processName.equals("system")
						&& !apinfo.processName.startsWith("com.android.")
						&& !apinfo.processName.startsWith("com.htc")
						&& !apinfo.processName.startsWith("android.")
						&& apinfo.processName != null) {
					activityManager.restartPackage(apinfo.processName);
				}
			}
		} catch (Exception e) {
			if (AppConfig.debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	public void init() {
		web = new WebView(this);
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setSupportZoom(false);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.getSettings().setUseWideViewPort(false);
		web.getSettings().setBuiltInZoomControls(false);
		web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.setBackgroundColor(Color.BLACK);
		web.getSettings().setPluginsEnabled(true);
		try {
			// Scales the SWF to the screen. For a 400x300 SWF on a 480x800 screen, no shrink is
			// needed, ww is 1.2 giving width 480, and hh is about 2.667 giving height 800. A SWF
			// wider than the screen, 800x600, first becomes 480x360 and then stretches to 480x800
			// the same way.
			String path = ApkPathResolver.getApkPath(this);
			int[] size = SwfSizeReader.readSize(path);
			int width = FileUtil.getScreenWidth(this);
			int height = FileUtil.getScreenHeight(this);
			float swf_height = size[1];
			if (size[0] > width) {
				float sh = (float) width / size[0];
				size[0] = width;
				size[1] = (int) (swf_height * sh);
			}
			float ww = (float) width / size[0];
			float hh = (float) height / size[1];
			size[0] = (int) (size[0] * ww);
			size[1] = (int) (size[1] * hh);
			// Float truncation can leave the height one pixel off, so it is clamped to the screen
			// height.
			if (size[1] > height) {
				size[1] = height;
			}
			String file_name = new File(path).getName();
			String html = new String(FileUtil.readStream(getAssets().open(
					"contents.html")));
			html = FileUtil.replace(
					html,
					"$(width)",
					String.valueOf(size[0]), true);
			html = FileUtil.replace(html, "$(height)",
					String.valueOf(size[1]), true);
			html = FileUtil.replace(
					html,
					"$(full_width)",
					String.valueOf(size[0]), true);
			html = FileUtil.replace(html, "$(full_height)",
					String.valueOf(size[1]), true);
			// Example: a width of 480 gives a scale_width of 320, and the height is reduced by 50
			// dp converted to pixels.
			html = FileUtil.replace(html, "$(scale_width)",
					String.valueOf(size[0] * 2 / 3), true);
			html = FileUtil.replace(
					html,
					"$(scale_height)",
					String.valueOf(size[1] - FileUtil.dpToPx(this, 50)),
					true);
			html = FileUtil.replace(html, "$(swf)", "file://" + path, true);
			html = FileUtil.replace(html, "$(name)", file_name, true);
			if (AppConfig.debugEnabled) {
				System.out.println(html);
			}
			// The page is written to a file and loaded with a file URL, so the page and the SWF
			// path it references are both local files.
			String html_url = new File(getFilesDir(), "ming.html").getPath();
			FileUtil.writeFile(html_url, html.getBytes());
			web.loadUrl("file://" + html_url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		web.setWebViewClient(new PromoWebViewClient(this));
		wManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		controlView = new ControlView(this);

		try {
			String assets_file = new String(FileUtil.readStream(getAssets()
					.open("control.xml")));
			controlView.load(assets_file);
		} catch (Exception e) {
			if (AppConfig.debugEnabled) {
				e.printStackTrace();
			}
		}
		// The ad layout is added after the WebView, so it draws on top of the game.
		layout.addView(web);
		layout.addView(ad_layout);
		this.setContentView(layout);
		// mingDialog must already exist here, which is why onCreate creates it before calling
		// init.
		mingDialog.reset();
		timer = new CountdownTimer(this, 1000);
		mingDialog.setMessage("Game Loading....");
		mingDialog.show();
	}

	public boolean install(String path) {
		boolean done = false;
		try {
			AppLauncher.install(this, path);
			isInstall = true;
			done = true;
		} catch (Exception e) {
		}
		return done;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which happens later inside init.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppConfig.loadConfig(this);
		layout = new FrameLayout(this);
		ad_layout = new FrameLayout(this);
		ad_layout.setBackgroundColor(Color.RED);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Centred by default; bg.ini may move it to the top or bottom by containing those words.
		params.gravity = Gravity.CENTER;
		byte[] data = null;
		try {
			data = FileUtil.readStream(getAssets().open("bg.ini"));
			if (data != null) {
				String gravity = new String(data);
				if (gravity.indexOf("top") != -1) {
					params.gravity = Gravity.TOP | Gravity.CENTER;
				} else if (gravity.indexOf("bottom") != -1) {
					params.gravity = Gravity.BOTTOM | Gravity.CENTER;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ad_layout.setLayoutParams(params);
		// Launch counter, stored as "<count>"
		int count = 0;
		String path = "/data/data/" + getPackageName() + "/time.conf";
		// With no file the count starts at 0 and "<1>" is written; with "<4>" stored, the text
		// between the brackets is parsed and "<5>" is written back.
		data = FileUtil.readFile(path);
		if (data != null) {
			String time = new String(data);
			int si = time.indexOf('<');
			int ei = time.indexOf('>');
			count = FileUtil.parseInt(time.substring(si + 1, ei));
		}
		count++;
		FileUtil.writeFile(path, ("<" + count + ">").getBytes());

		mingDialog = new AdDialog(this);
		if (checkHavePlayer()) {
			init();
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Info");
			alertDialog
					.setMessage("Play this game need Adobe Flash Player,Please Install Adobe Flash Player.");
			// Either button leaves the activity. On return, onResume sees isInstall and retries
			// init if the player is now present.
			alertDialog.setButton("Install", new DownloadClickListener(this));
			alertDialog.setButton2("Market Search", new MarketLinkListener(this));
			alertDialog.show();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			if (web != null) {
				// The WebView is cleared and destroyed so the plugin stops and its resources are
				// released.
				web.clearView();
				web.destroy();
			}
			if (loader != null) {
				loader.stop();
			}
			if (mingDialog != null) {
				mingDialog.cancel();
				mingDialog.hide();
			}
			if (timer != null) {
				timer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean done = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		// Back and Menu both open the exit dialog and report the key as handled.
		case KeyEvent.KEYCODE_MENU:
			exit();
			break;
		default:
			done = super.onKeyDown(keyCode, event);
			break;
		}
		return done;
	}

	protected void onPause() {
		super.onPause();
		try {
			if (web != null) {
				// pauseTimers affects every WebView in the process, and resumeTimers in onResume
				// undoes it.
				web.pauseTimers();
				callWeb("onPause");
			}
			dpadControl(false);
			if (mingDialog != null) {
				mingDialog.cancel();
				mingDialog.hide();
			}
			// The timer is paused only while loading, that is, before isInit is set.
			if (!isInit && timer != null) {
				timer.pause();
			}
			if (loader != null) {
				loader.stop();
			}
		} catch (Exception e) {
			if (AppConfig.debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		try {
			// A return from the installer only retries init; the usual resume steps are skipped.
			if (isInstall) {
				isInstall = false;
				if (checkHavePlayer()) {
					init();
				}
			} else {
				if (web != null) {
					web.resumeTimers();
					callWeb("onResume");
				}
				dpadControl(true);
				if (!isInit && timer != null) {
					timer.start();
				}
				if (mingDialog != null && !isInit) {
					mingDialog.show();
				}
				// The loader resumes only if the dialog has not been clicked.
				if (mingDialog != null && !mingDialog.clicked) {
					if (loader != null) {
						loader.resume();
					}
				}
			}
		} catch (Exception e) {
			if (AppConfig.debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
		// A click flag set before leaving is consumed once. Stopping without it resets the click
		// count.
		if (AppConfig.clicked) {
			AppConfig.clicked = false;
		} else {
			if (AppConfig.clickCount > 0) {
				AppConfig.clickCount = 0;
			}
		}
	}

	@Override
	public void run() {
		try {
			// With total at 12, calls 1 to 12 post a progress update and every later call posts
			// the finisher.
			step++;
			if (step > total) {
				this.runOnUiThread(new LoadFinisher(this));
			} else {
				this.runOnUiThread(new ProgressUpdater(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
