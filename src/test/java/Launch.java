/*
 * Starts the activity class named by the activity property under Robolectric. The optional sdcard
 * property mounts external storage and points Theme.appsDir at that folder. Values from the extras
 * property are added to the intent as strings. After setup and one pass of the main looper, it
 * prints the visible texts and pages of the screen and of each dialog still showing. It then
 * prints every notification, the latest toast, the first started activity and whether the activity
 * is finishing.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylelin.theme.Theme;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: Robolectric hosts one screen of the apps and this prints what a user
 * would see. mvn -q test -Dtest=Launch -Dactivity=CLASS [-Dextras=key=value,...] [-Dsdcard=FOLDER]
 * where FOLDER stands for /sdcard/mingvm/apps/ and its presence mounts the SD card.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		String sdcard = System.getProperty("sdcard");
		// Without the property, the storage state keeps Robolectric's default and Theme.appsDir is
		// left unchanged. The added slash makes appsDir end in a separator.
		if (sdcard != null) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Theme.appsDir = new File(sdcard).getAbsolutePath() + "/";
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent().setClassName(context, System.getProperty("activity"));
		// The empty default splits to a single empty string, which has no '=' and is skipped. The
		// key ends at the first '=', so "url=a=b" gives key "url" and value "a=b". A value cannot
		// contain a comma.
		for (String pair : System.getProperty("extras", "").split(",")) {
			if (pair.contains("=")) {
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		// asSubclass throws ClassCastException if the class is not an Activity. setup() takes it
		// through create, start and resume before the screen is read.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Runs the main-looper tasks that are already due. Tasks posted with a delay stay pending,
		// so their effects are not printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen " + activity.getClass().getName() + ":");
		print(activity.getWindow().getDecorView());
		// getShownDialogs also keeps dialogs that have since been dismissed, which is why
		// isShowing is checked.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("Dialog:");
				print(dialog.getWindow().getDecorView());
			}
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			System.out.println("Notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " / "
					+ notification.extras.get(Notification.EXTRA_TEXT));
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Only the first activity started is printed.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("Started: " + next);
		}
		System.out.println("Finishing: " + activity.isFinishing());
	}

	/**
	 * Walks the view tree depth first, and an invisible or gone view hides its whole subtree.
	 * TextView is tested first, so buttons print their labels. WebView is tested before ViewGroup,
	 * which it extends, so it prints its last URL instead of its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("  text: " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
