/*
 * Keeps the settings in one private preferences file of the Activity set at start, through typed
 * getters and setters, and closes that Activity now or after a delay; activity must be set before
 * any call.
 */
package net.brironix.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The saved values and the way out of the app, for the Activity handed in at start.
 */
public class BrironixTools {

	public static Activity activity;
	public static boolean vibrate = true;

	private static SharedPreferences prefs() {
		return activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static int getIntValue(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static boolean getBooleanValue(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	/**
	 * apply puts the change in memory at once and writes it to disk in the background.
	 */
	public static void setValue(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void setValue(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void exit() {
		activity.finish();
	}

	public static void exit(long ms) {
		// Posts to the main thread's queue, so exit runs there after ms milliseconds even when
		// called from another thread.
		new Handler(Looper.getMainLooper()).postDelayed(BrironixTools::exit, ms);
	}
}
