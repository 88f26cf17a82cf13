/*
 * Updates the feedback box's character counter as "length/200" on every change. Once the text
 * reaches 200 characters, it also shows a too-long toast at most once per 3 seconds.
 */
package com.weldanix.app.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.weldanix.app.R;

final class TextLimitWatcher implements TextWatcher {
	final OpinionActivity activity;

	TextLimitWatcher(final OpinionActivity target) {
		this.activity = target;
	}

	@Override
	public final void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int befor, final int count) {
		// Both branches set the same counter text; the 200-character branch only adds the
		// throttled toast.
		if (s.length() < 200) {
			activity.numText.setText((new StringBuilder()).append(s.length()).append("/200").toString());
		} else {
			final long currentTime = System.currentTimeMillis();
			// The activity's lastClickTime is the throttle stamp: toasts at 1000 ms, none at 2500
			// ms, another at 4100 ms since 4100 - 1000 > 3000.
			if (currentTime - activity.lastClickTime > 3000L) {
				Toast.makeText(activity, activity.getResources().getString(R.string.Numbers_too_long), Toast.LENGTH_SHORT).show();
				activity.lastClickTime = currentTime;
			}
			activity.numText.setText((new StringBuilder()).append(s.length()).append("/200").toString());
		}
	}

	@Override
	public final void afterTextChanged(final Editable editable) {
	}
}
