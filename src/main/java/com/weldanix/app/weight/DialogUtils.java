/*
 * Static helpers show and hide one shared waiting dialog and build a two-button prompt dialog.
 * showWaiting and dismissWaiting share the static progressDialog field, so a new waiting dialog
 * first closes the previous one. dismissWaiting closes whichever waiting dialog is current.
 */
package com.weldanix.app.weight;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.tools.FontUtils;

import java.util.Timer;

public final class DialogUtils {
    /**
     * Current waiting dialog, or null when none is showing.
     */
    static ProgressDialog progressDialog;
    static Dialog promptDialog;
	
	/**
	 * 显示正在加载。
	 * 
	 * @param context
	 */
	public static void showWaiting(Context context) {
		try {
				// Only one waiting dialog is kept: the older one is closed before its reference is
				// replaced, so it cannot stay on screen unreachable.
				if (null != progressDialog) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(context, R.style.waitting_dialog);
				progressDialog.setCancelable(false);
				LayoutInflater inflater = progressDialog.getLayoutInflater();
				View view = inflater.inflate(R.layout.layout_waitting_dialog, null);
				// Spins the loading image about its own centre (pivot 0.5, 0.5), one full turn per
				// 1000 ms at constant speed, repeating without end.
				Animation mAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				LinearInterpolator mInterpolator = new LinearInterpolator();
				mAnimation.setInterpolator(mInterpolator);
				mAnimation.setRepeatCount(Animation.INFINITE);
				mAnimation.setDuration(1000L);
				ImageView loadingView = (ImageView) view.findViewById(R.id.loadingImageView);
				loadingView.setAnimation(mAnimation);
				progressDialog.show();
				// Called after show(), so the inflated layout replaces the dialog's own content.
				progressDialog.setContentView(view);
				EnableCancelTask myTask = new EnableCancelTask();
				// A daemon timer does not keep the process alive, and EnableCancelTask runs once,
				// 3000 ms after the dialog is shown.
				Timer timer = new Timer(true);
				timer.schedule(myTask, 3000);
		} catch (Exception e) {
			// Any failure is printed and swallowed, so callers never get an exception from here.
			e.printStackTrace();
		}
	}

	/**
	 * 结束显示正在加载。
	 */
	public static void dismissWaiting() {
		try {
				if (null != progressDialog){
					progressDialog.dismiss();
				}
				// Cleared even when nothing was showing, so repeated calls just leave the field
				// null.
				progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showPrompt(Activity context, Fragment frag) {
		promptDialog = new Dialog(context, R.style.more_dialog);
		View view = LinearLayout.inflate(context, R.layout.prompt_dialog_layout, null);
		promptDialog.setContentView(view);
		// Touching outside the dialog does not close it.
		promptDialog.setCanceledOnTouchOutside(false);

		Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
		Button exitBtn = (Button) view.findViewById(R.id.exit);
		
		FontUtils.setTextFont(context, (TextView) view.findViewById(R.id.content), confirmBtn, exitBtn);
	    
		confirmBtn.setOnClickListener(new UpdateClickListener(frag, context));
		exitBtn.setOnClickListener(new LogoutClickListener(context));
		
        promptDialog.show();
	}
}
