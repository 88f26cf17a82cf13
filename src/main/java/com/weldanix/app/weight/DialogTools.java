/*
 * Static helpers for two dialogs: one shared waiting dialog with a spinning image, and a prompt
 * that opens NewMyUpdateActivity or logs out. showWaittingDialog replaces any current waiting
 * dialog and closeWaittingDialog dismisses and clears it, so only one waiting dialog is tracked at
 * a time. Exceptions in both are printed and swallowed.
 */
package com.weldanix.app.weight;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.mine.NewMyUpdateActivity;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.services.TimeCountService;
import com.weldanix.app.setting.net.HttpLogout;
import com.weldanix.app.tools.FontUtils;

import java.util.Timer;
import java.util.TimerTask;

public class DialogTools {

	/**
	 * The only reference to the current waiting dialog; null when none is open.
	 */
	private static ProgressDialog mWaittingDialog;

	public static void showWaittingDialog(Context pContext) {
		try {

			// Dismisses a dialog left open by an earlier call so it does not stay on screen
			// untracked.
			if (mWaittingDialog != null) {
				mWaittingDialog.dismiss();
				mWaittingDialog = null;
			}

			mWaittingDialog = new ProgressDialog(pContext,
					R.style.waitting_dialog);
			mWaittingDialog.setCancelable(false);
			View mView = mWaittingDialog.getLayoutInflater().inflate(
					R.layout.layout_waitting_dialog, null);

			// Pivots at half the image's own width and height, turning once per 1000 ms at
			// constant speed and repeating without end.
			Animation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			LinearInterpolator lir = new LinearInterpolator();
			rotateAnimation.setInterpolator(lir);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setDuration(1000L);

			((ImageView) mView.findViewById(R.id.loadingImageView))
					.setAnimation(rotateAnimation);

			mWaittingDialog.show();
			// Set after show(), so it replaces the layout the ProgressDialog builds when first
			// shown.
			mWaittingDialog.setContentView(mView);

			TimerTask mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// Reads the field when the timer fires 3000 ms later, so it acts on whichever
					// waiting dialog is current then, and does nothing once it has been closed.
					ProgressDialog current = mWaittingDialog;
					if (current != null) {
						current.setCancelable(true);
					}
				}
			};

			// A daemon timer, so its thread does not keep the process alive.
			Timer timer = new Timer(true);
			timer.schedule(mTimerTask, 3000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void closeWaittingDialog() {
		try {

			if (mWaittingDialog != null) {
				mWaittingDialog.dismiss();
			}
			mWaittingDialog = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void showPromptDialog(final Activity activity,
			final Fragment fragment) {
		final Dialog dialog = new Dialog(activity, R.style.more_dialog);

		View view = LinearLayout.inflate(activity, R.layout.prompt_dialog_layout, null);
		dialog.setContentView(view);
		
		// Only outside touches are blocked; the back key can still cancel the dialog.
		dialog.setCanceledOnTouchOutside(false);
		Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
		Button exitBtn = (Button) view.findViewById(R.id.exit);
		TextView contentTv = (TextView) view.findViewById(R.id.content);
		
		FontUtils.setTextFont(activity, contentTv,confirmBtn,exitBtn);
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, NewMyUpdateActivity.class);
				// Started through the fragment with request code 0, so the result goes to that
				// fragment's onActivityResult.
				fragment.startActivityForResult(intent, 0);
				dialog.dismiss();
			}
		});

		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HttpLogout.getInstance().logout(activity, new HttpLogout.callBack() {

					@Override
					public void onSuccess() {
						// On logout success, opens LoginActivity with IS_STACK_BOTTOM set to true
						// and stops TimeCountService's timer; on failure the dialog only closes.
						activity.startActivity(new Intent(activity,
								LoginActivity.class).putExtra(
								LoginActivity.IS_STACK_BOTTOM, true));
						TimeCountService.stopTimer();
						dialog.dismiss();
					}

					@Override
					public void onFailure() {
						dialog.dismiss();
					}
				});

			}
		});
		dialog.show();
	}
}
