package net.brironix.turbofly;

import android.content.Context;

/** The app's strings, for code that holds no Context. */
public class Messages {

	static Context context;

	public static String getString(int id) {
		return context.getString(id);
	}

	public static String getString(int id, Object... args) {
		return context.getString(id, args);
	}
}
