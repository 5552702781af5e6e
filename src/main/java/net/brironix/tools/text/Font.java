package net.brironix.tools.text;

import android.graphics.Typeface;

import net.brironix.tools.BrironixTools;

/** A font from the app's assets. */
public class Font {

	Typeface typeface;

	public Font(String asset) {
		typeface = Typeface.createFromAsset(BrironixTools.activity.getAssets(), asset);
	}
}
