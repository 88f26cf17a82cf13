/*
 * Feedback screen: the user types an opinion, a counter shows its length out of 200, and
 * submitting sends the trimmed text with the user's regid through NetService.getSuggestion behind
 * a waiting dialog. A reply with resultCode "1" closes the screen. Each resume starts a short
 * retry loop that asks the input method to show the keyboard for the text box.
 */
package com.weldanix.app.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.app.R;
import com.weldanix.app.SwipeBackActivity;
import com.weldanix.app.net.NetService;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.ToastView;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class OpinionActivity extends SwipeBackActivity {

	private InputMethodManager imm;
	private EditText mContentEdit;
	private TextView mNumText;
	private LinearLayout mGlobalView;

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, OpinionActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_activity);
		// initView must run first, because the status-bar helper needs mGlobalView and the watcher
		// needs mContentEdit.
		initView();
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, mGlobalView);
		initEvent();
	}

	private void initView() {
		mGlobalView = (LinearLayout) findViewById(R.id.global_view);
		mContentEdit = (EditText) findViewById(R.id.content_edit);
		mContentEdit.requestFocus();
		mContentEdit.setHint(Html.fromHtml("<font color='#C7C7C7'>"
				+ "你的反馈将帮助我们更快成长" + "</font>"));
		mNumText = (TextView) findViewById(R.id.num_text);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		FontUtils.setTextFont(this, mNumText, (TextView) findViewById(R.id.tvTitle),
				(TextView) findViewById(R.id.sumbit));
		FontUtils.setTextFont(this, new EditText[]{mContentEdit});
	}

	/**
	 * Time of the last length warning, used to show that warning at most once per 3000 ms.
	 */
	long lastToast = 0;

	private void initEvent() {
		mContentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// At 200 characters or more a warning toast is shown, throttled by lastToast. The
				// counter still shows the real length, such as "205/200", because this listener
				// does not shorten the text.
				if (s.length() < 200) {
					mNumText.setText(s.length() + "/200");
				} else {
					long now = System.currentTimeMillis();
					if (now - lastToast > 3000) {
						Toast.makeText(OpinionActivity.this,
								getResources().getString(
										R.string.Numbers_too_long),
								Toast.LENGTH_SHORT).show();
						lastToast = now;
					}
					mNumText.setText(s.length() + "/200");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Takes a View so it can serve as an XML onClick handler.
	 */
	public void sumbit(View view) {
		publishOpinion();
	}

	private void publishOpinion() {
		String regid = UserCenter.getIns().getUser().getRegid();
		String opinion = mContentEdit.getText().toString().trim();
		// The login check comes first, so a logged-out user sees the login message even when the
		// text is empty. The dialog is shown only after both checks pass.
		if (TextUtils.isEmpty(regid)) {
			ToastView.toast("请先登录");
			return;
		}
		if (TextUtils.isEmpty(opinion)) {
			ToastView.toast("意见不能为空");
			return;
		}
		DialogTools.showWaittingDialog(OpinionActivity.this);
		NetService.getIns().getSuggestion(regid, opinion,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						DialogTools.closeWaittingDialog();
						LogUtils.error("t==== 意见反馈" + t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							// Only resultCode "1" closes the screen. Any other code leaves it open
							// with no message; a missing field or bad JSON shows a failure message.
							if (jsonObject.getString("resultCode").equals("1")) {
								ToastView.toast("反馈成功");
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastView.toast("发表失败，请稍后重试!");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						DialogTools.closeWaittingDialog();
						ToastView.toast("发表失败，请检查网络!");
					}
				});
	}

	/**
	 * Created with the activity, so its posts run on the main thread.
	 */
	private Handler handler = new Handler();
	int showCount = 0;
	/**
	 * The first and second runs request the keyboard and reschedule themselves 200 ms later, and
	 * the third run removes pending callbacks and stops. showCount is never reset, so a post from
	 * a later resume goes straight to the stop branch.
	 */
	Runnable showKeyboardTask = new Runnable() {

		@Override
		public void run() {
			boolean isOpen = imm.isActive();
			LogUtils.debug("输入法的打开状态:" + isOpen);
			showCount++;
			if (showCount > 2) {
				handler.removeCallbacks(showKeyboardTask);
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mContentEdit, 0);
				handler.postDelayed(showKeyboardTask, 200);
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Posted to the handler so the task runs after onResume returns.
		handler.post(showKeyboardTask);
	}
}
