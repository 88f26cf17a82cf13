package com.weldanix.app.weight;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.weldanix.app.mine.NewMyUpdateActivity;

/**
 * The prompt's confirm button: opens the profile editor through the fragment (the result comes
 * back to it with request code 0) and closes the prompt.
 */
final class UpdateClickListener implements View.OnClickListener {
	private final Fragment fragment;
	private final Activity activity;

	UpdateClickListener(Fragment fragment, Activity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivityForResult(new Intent(activity, NewMyUpdateActivity.class), 0);
		DialogUtils.promptDialog.dismiss();
	}
}
