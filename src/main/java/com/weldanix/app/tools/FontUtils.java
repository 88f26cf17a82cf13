/*
 * Applies one custom font from the app's assets to any number of text or edit fields. The Typeface
 * is loaded on first use and kept in a static field shared by both overloads and all later calls.
 */
package com.weldanix.app.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

public class FontUtils {
	private static Typeface face = null;

	public FontUtils() {
		// Creating an instance throws, so only the static methods are used.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void setTextFont(Context context, TextView... textview) {
		if (null == face) {
			face = Typeface.createFromAsset(context.getAssets(),
					"fonts/custom.ttf");
		}
		if (textview.length > 0) {
			for (int i = 0; i < textview.length; i++) {
				textview[i].setTypeface(face);
			}
		}
	}

	public static void setTextFont(Context context, EditText... edittext) {
		if (null == face) {
			face = Typeface.createFromAsset(context.getAssets(),
					"fonts/custom.ttf");
		}
		if (edittext.length > 0) {
			for (int i = 0; i < edittext.length; i++) {
				edittext[i].setTypeface(face);
			}
		}
	}
}
