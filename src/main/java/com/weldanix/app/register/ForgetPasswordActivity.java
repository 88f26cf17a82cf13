/*
 * Runs the screen where a user sets a new password after verifying a phone number with a requested
 * code. onCreate reads the FORGET_PASSWORD extra, which picks the title and whether the phone
 * number must equal the logged-in user name. getCode checks the phone number, asks NetService for
 * a code, stores the returned code in mCode and starts a 60-second timer that locks the request
 * button. resetPwd runs its checks in order, including a match against mCode, then sends the reset
 * request and closes the screen when the server reports success. So a successful getCode must come
 * before resetPwd can pass, and each request is gated by a DoubleClickController key that both of
 * its callbacks reset.
 */
package com.weldanix.app.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.app.App;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.NetService;
import com.weldanix.app.tools.DoubleClickController;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.ToastView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key. When it is true the screen is in forgotten-password mode. When it is
	 * absent it defaults to false, which means reset mode tied to the logged-in account.
	 */
	public static final String FORGET_PASSWORD = "FORGET_PASSWORD";
	private EditText mPhoneEdit, mCodeEdit, mPasswordEdit, mConfirmPasswordEdit;
	TextView mGetCodeText;
	private TextView mResetBtn;
	private boolean isForget;
	/**
	 * Holds the code from the last successful getCode response. It stays null until then, so
	 * resetPwd rejects every entered code before one arrives.
	 */
	private String mCode;
	LinearLayout mBg;
	InputMethodManager imm = null;

	/**
	 * No FORGET_PASSWORD extra is added here, so a screen opened this way always runs with
	 * isForget false.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, ForgetPasswordActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_activity);
		isForget = getIntent().getBooleanExtra(FORGET_PASSWORD, false);
		// mBg must be found before initView, because initView attaches the touch listener to it.
		mBg = (LinearLayout) findViewById(R.id.register_layout);
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, mBg);
		initView();
		if (isForget) {
			((TextView) findViewById(R.id.tvTitle))
					.setText(R.string.forget_password);
		} else {
			((TextView) findViewById(R.id.tvTitle))
					.setText(R.string.reset_password);
		}
		// Assigned after initView, but imm is only read by hideSoftKeyboard, which runs from touch
		// events after onCreate has returned.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	private void initView() {
		mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
		mCodeEdit = (EditText) findViewById(R.id.code_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		mConfirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);
		mGetCodeText = (TextView) findViewById(R.id.getCode_text);
		mResetBtn = (TextView) findViewById(R.id.reset_button);
		FontUtils.setTextFont(this, mPhoneEdit, mCodeEdit, mPasswordEdit,
				mConfirmPasswordEdit);
		FontUtils.setTextFont(this, mGetCodeText, mResetBtn,
				(TextView) findViewById(R.id.tvTitle));
		mGetCodeText.setOnClickListener(this);
		mResetBtn.setOnClickListener(this);
		// Tapping the background hides the keyboard. Returning false leaves the event unconsumed,
		// so normal touch handling still runs.
		mBg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
		mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			}

			private void checkRegister() {
				String _uname = mPhoneEdit.getText().toString();
				if (TextUtils.isEmpty(_uname)) {
					ToastView.toast("请输入手机号");
				} else {
					Pattern p1 = Pattern.compile(AppConstants.phonePattern);
					Matcher m1 = p1.matcher(_uname);
					if (!m1.find()) {
						ToastView.toast("你的手机号码格式不正确！请重输");
					}
				}
			}
		});
		mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			}

			private void checkPassWord() {
				String values = mPasswordEdit.getText().toString();
				if (TextUtils.isEmpty(values)) {
					ToastView.toast("密码不能为空");
				} else if (values.length() < 6 || values.length() > 15) {
					ToastView.toast("请设置6-15位的密码");
				}
			}
		});
		mConfirmPasswordEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasF) {
					}

					private void checkConfirmPwd() {
						String values1 = mPasswordEdit.getText().toString();
						String values2 = mConfirmPasswordEdit.getText()
								.toString();
						if (TextUtils.isEmpty(values1)) {
							ToastView.toast("密码不能为空");
						} else if (TextUtils.isEmpty(values2)) {
							ToastView.toast("确认密码不能为空");
						} else if (values2.length() >= 6
								&& values2.length() <= 15) {
							if (!TextUtils.equals(values1, values2)) {
								ToastView.toast("两次密码不同，请重输");
							}
						} else {
							ToastView.toast("请设置6-15位的密码");
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		randomGuideBackground(mBg, 1.0f);
	}

	/**
	 * Sends a code request only when the phone number is non-empty, matches
	 * AppConstants.phonePattern and, in reset mode, equals the logged-in user name. Otherwise it
	 * shows a toast and returns.
	 */
	private void getCode() {
		String _uname = mPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(_uname)) {
			ToastView.toast("请输入手机号");
		} else {
			Pattern p1 = Pattern.compile(AppConstants.phonePattern);
			Matcher m1 = p1.matcher(_uname);
			if (!m1.find()) {
				ToastView.toast("你的手机号码格式不正确！请重输");
			} else if (!isForget && !App.getIns().getUserName().equals(_uname)) {
				ToastView.toast("请输入当前登录的手机号");
			} else if (DoubleClickController.allow("getCode")) {
				DialogTools.showWaittingDialog(this);
				NetService.getIns().getCode(_uname, String.valueOf(2),
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								DoubleClickController.reset("getCode");
								DialogTools.closeWaittingDialog();
								try {
									JSONObject json = new JSONObject(t);
									// A resultCode of "1" means success. The "result" field is
									// itself a JSON string, so it is parsed a second time to read
									// the code. The timer starts only in this branch, so a failed
									// request leaves the button usable.
									if (json.getString("resultCode").equals("1")) {
										JSONObject obj = new JSONObject(json
												.getString("result"));
										mCode = obj.getString("code");
										ToastView.toast(json
												.getString("message"));
										timer.start();
									} else {
										ToastView.toast(json.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastView.toast("数据解析失败！");
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								DoubleClickController.reset("getCode");
								DialogTools.closeWaittingDialog();
								ToastView.toast("加载失败，请检查网络！");
							}
						});
			}
		}
	}

	/**
	 * The input is validated in a fixed order, and only the first failing check shows its toast.
	 * All fields are trimmed first, so surrounding spaces count toward neither emptiness nor
	 * length.
	 */
	private void resetPwd() {
		String account = mPhoneEdit.getText().toString().trim();
		String password = mPasswordEdit.getText().toString().trim();
		String code = mCodeEdit.getText().toString().trim();
		String confirmPassword = mConfirmPasswordEdit.getText().toString()
				.trim();
		if (TextUtils.isEmpty(account)) {
			ToastView.toast("请输入账号！");
		} else {
			Pattern p1 = Pattern.compile(AppConstants.phonePattern);
			Matcher m1 = p1.matcher(account);
			if (!m1.find()) {
				ToastView.toast("你的手机号码格式不正确！请重输");
			} else if (!isForget && !App.getIns().getUserName().equals(account)) {
				ToastView.toast("请输入当前登录的手机号");
			} else if (TextUtils.isEmpty(code)) {
				ToastView.toast("请输入验证码");
			} else if (!code.equals(mCode)) {
				ToastView.toast("验证码错误");
			} else if (TextUtils.isEmpty(password)) {
				ToastView.toast("请输入密码");
			} else if (TextUtils.isEmpty(confirmPassword)) {
				ToastView.toast("请再次输入密码");
			} else if (!password.equals(confirmPassword)) {
				ToastView.toast("两次输入密码不同,请重输");
			} else {
				int count = 0;
				String regEx = "[\\u4e00-\\u9fa5]";
				Pattern p = Pattern.compile(regEx);
				Matcher m_u = p.matcher(password);
				while (m_u.find()) {
					for (int i = 0; i <= m_u.groupCount(); i++) {
						count = count + 1;
					}
				}
				if (count > 0) {
					ToastView.toast("密码中不要含有汉字，请重输！");
					return;
				}
				// Length is counted in UTF-16 chars, and the range 6 to 15 is inclusive. For
				// example, "abc12" (5) is rejected while "abc123" (6) passes.
				int plen = new String(password).length();
				if (plen < 6) {
					ToastView.toast("你的密码少于6个字符，请重输！");
					return;
				}
				if (plen > 15) {
					ToastView.toast("你的密码超过15个字符，请重输！");
					return;
				}
				// Uses its own "resetPwd" guard key, separate from "getCode", so a pending code
				// request does not block a reset request.
				if (DoubleClickController.allow("resetPwd")) {
					DialogTools.showWaittingDialog(this);
					NetService.getIns().resetPwd(account, password, code,
							String.valueOf(1), new AjaxCallBack<String>() {
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									DoubleClickController.reset("resetPwd");
									DialogTools.closeWaittingDialog();
									Log.d("t---------1", t);
									try {
										JSONObject json = new JSONObject(t);
										// On success the server message is shown and finish closes
										// the screen. Any other resultCode only shows the message
										// and leaves the user on the screen.
										if (json.getString("resultCode").equals(
												"1")) {
											ToastView.toast(json
													.getString("message"));
											finish();
										} else {
											ToastView.toast(json.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastView.toast("数据解析失败！");
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									DoubleClickController.reset("resetPwd");
									DialogTools.closeWaittingDialog();
									ToastView.toast("加载失败，请检查网络！");
								}
							});
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.getCode_text:
			getCode();
			break;
		case R.id.reset_button:
			resetPwd();
			break;
		}
	}

	// 收起键盘
	public void hideSoftKeyboard() {
		// Hides the keyboard only when the window's soft input mode isn't already
		// SOFT_INPUT_STATE_HIDDEN and a view holds focus, because the window token comes from the
		// focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick doesn't keep updating mGetCodeText after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Counts down 60000 ms in 1000 ms steps. Each tick shows the whole seconds left, for example
	 * 59999 ms / 1000 gives 59, and keeps the code button disabled.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mGetCodeText.setText(millisUntilFinished / 1000 + "秒重试");
			mGetCodeText.setClickable(false);
			mGetCodeText.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the original label is restored and the button is
			// re-enabled, so a new code can be requested.
			mGetCodeText.setText("获取验证码");
			mGetCodeText.setClickable(true);
			mGetCodeText.setEnabled(true);
		}
	};
}
