/*
 * Builds an AppCompatEditText that, in each of its three constructors and after the superclass
 * setup, replaces its typeface with the cached "viper" asset font, showing a long toast if loading
 * throws.
 */
package us.sytalin.straightouttamememaker;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.Toast;

/**
 * Very naive.  No support for text style, check Typeface.createFromAsset for more details.
 */
public class FontEditText extends AppCompatEditText {
	public FontEditText(Context context) {
		super(context);
		applyCustomFont();
	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont();
	}

	public FontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont();
	}

	/**
	 * Sets the font on the TextView
	 *
	 */
	private void applyCustomFont() {
		// loadTypeface catches its own asset errors and returns null, so this toast only covers
		// exceptions that escape it or setTypeface.
		try {
			Typeface customFont = TypefaceCache.loadTypeface(getContext(), "viper");
			setTypeface(customFont);
		} catch (Exception e) {
			Toast.makeText(getContext(), "Your device does not support custom fonts", Toast.LENGTH_LONG).show();
		}
	}
}
