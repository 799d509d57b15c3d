package us.sytalin.straightouttamememaker;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Simple class for creating and caching fonts that are used in the app to eliminate the creation
 * overhead and duplicate typefaces in memory
 */
public class TypefaceCache {

	private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

	/**
	 * Returns the cached typeface for name, otherwise tries the .ttf asset and then the .otf
	 * asset; returns null when both fail, and that null result is not cached.
	 */
	public static Typeface loadTypeface(final Context context, final String name) {
		if (fontCache == null) {
			fontCache = new Hashtable<>();
		}

		// A hit returns the same Typeface instance for every caller, so the asset is loaded once
		// per name.
		if (fontCache.containsKey(name)) {
			return fontCache.get(name);
		}
		try {
			Typeface newFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
			fontCache.put(name, newFont);
			return fontCache.get(name);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Typeface newFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".otf");
			fontCache.put(name, newFont);
			return fontCache.get(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
