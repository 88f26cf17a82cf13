/*
 * Click handler that closes the dialog it was built with and does nothing else, serving as a
 * cancel action.
 */
package com.weldanix.app.setting;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClick implements View.OnClickListener {
	private final Dialog dialog;
	final SettingActivity activity;
	
	DismissDialogClick(final SettingActivity target, final Dialog dialog) {
		super();
		this.activity=target;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
