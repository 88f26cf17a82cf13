package com.weldanix.app.weight;

import android.content.Context;

/**
 * An entry of a TitlePopup: its title.
 */
public class ActionItem {

	public CharSequence mTitle;

	public ActionItem(Context context, CharSequence title) {
		this.mTitle = title;
	}
}
