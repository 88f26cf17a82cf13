/*
 * Maps each emoticon code to a drawable, in the order the codes are added. addSmiles scans the
 * text once per code and puts an image span over each match. getSmiledText first wraps any
 * CharSequence in a new Spannable.
 */
package com.weldanix.app.msg.chat.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.weldanix.app.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoticon codes of a chat text ("[):]", "[:D]" ...) into their images.
 */
public final class SmileUtils {
	public static final String ee_1 = "[):]";
	public static final String ee_2 = "[:D]";
	public static final String ee_3 = "[;)]";
	public static final String ee_4 = "[:-o]";
	public static final String ee_5 = "[:p]";
	public static final String ee_6 = "[(H)]";
	public static final String ee_7 = "[:@]";
	public static final String ee_8 = "[:s]";

	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	private static final Map<Pattern, Integer> emoticons = new LinkedHashMap<Pattern, Integer>();

	static {
		addPattern(ee_1, R.drawable.ee_1);
		addPattern(ee_2, R.drawable.ee_2);
		addPattern(ee_3, R.drawable.ee_3);
		addPattern(ee_4, R.drawable.ee_4);
		addPattern(ee_5, R.drawable.ee_5);
		addPattern(ee_6, R.drawable.ee_6);
		addPattern(ee_7, R.drawable.ee_7);
		addPattern(ee_8, R.drawable.ee_8);
	}

	private SmileUtils() {
	}

	private static void addPattern(String smile, int resource) {
		// Quoting makes the brackets and parentheses literal; unquoted, "[:D]" would be a
		// character class matching a single ':' or 'D'.
		emoticons.put(Pattern.compile(Pattern.quote(smile)), resource);
	}

	/** Replaces the emoticon codes in spannable with image spans; true if any was replaced. */
	public static boolean addSmiles(Context context, Spannable spannable) {
		boolean hasChanges = false;
		// Codes are tried in insertion order, so an earlier code's span wins where matches
		// overlap.
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				boolean set = true;
				// An image span lying wholly inside the match is removed, so running this again
				// over the same text replaces images rather than stacking them. A span that
				// reaches past the match, left by an overlapping code, leaves this match without
				// an image.
				for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end()) {
						spannable.removeSpan(span);
					} else {
						set = false;
						break;
					}
				}
				if (set) {
					hasChanges = true;
					// EXCLUSIVE_EXCLUSIVE keeps text typed right at either edge out of the image.
					spannable.setSpan(new ImageSpan(context, entry.getValue()),
							matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return hasChanges;
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text);
		addSmiles(context, spannable);
		return spannable;
	}
}
