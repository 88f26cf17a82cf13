/*
 * Runs a two-stage sign-in from a phone number and password, then opens the main screen. userLogin
 * checks the input and posts the credentials to the app server. On resultCode 1 it stores the
 * returned uuid, id and user type in AppConstants, the saved User and prefs, and passes them to
 * loadData. loadData fetches the profile, records whether it has been filled in, and then calls
 * login. login signs into the EMChatManager chat server, seeds the contact list through
 * initializeContacts, and replaces any running NavigationActivity or MainActivity with a fresh
 * MainActivity. The DoubleClickController key "userLogin" spans the whole chain and is reset on
 * each error path and on chat success.
 */
package com.weldanix.app.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.weldanix.app.App;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.HomeDialogHelper;
import com.weldanix.app.MainActivity;
import com.weldanix.app.NavigationActivity;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.msg.chat.db.UserDao;
import com.weldanix.app.msg.chat.utils.CommonUtils;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.NetService;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.register.domain.Login;
import com.weldanix.app.tools.DoubleClickController;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.user.UserTools;
import com.weldanix.app.weight.ClearableEditText;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via phone number/password.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object, so a
	 * newer LoginActivity that has already replaced it is not wiped by an older one being
	 * destroyed.
	 */
	public static LoginActivity instance = null;
	/**
	 * Intent extra key; when true, the back arrow is hidden and a single back press no longer
	 * leaves the screen (see onBackPressed).
	 */
	public static String IS_STACK_BOTTOM = "IS_STACK_BOTTOM";
	TextView forgetPws_text;
	TextView login_button;
	TextView register_text;
	LinearLayout mBg;
	ClearableEditText mPhoneEt;
	ClearableEditText mPwdEt;
	private boolean autoLogin = false;
	private boolean isStackBottom = false;
	InputMethodManager imm = null;

	/**
	 * Window in milliseconds for the second back press; firstExitTime holds when the previous
	 * press happened.
	 */
	private static final int EXIT_TIME = 2000;
	private long firstExitTime = 0;

	public static void launch(Activity context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume, not just at creation, at scale 1.0.
		randomGuideBackground(mBg, 1.0f);

		if (autoLogin) {
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// Must be read before initView, because initView uses isStackBottom to show or hide the
		// back arrow.
		isStackBottom = getIntent().getBooleanExtra(IS_STACK_BOTTOM, false);
		instance = this;
		initView();
		initEvent();

		StatusBarHelper barUtils = new StatusBarHelper(this);
		barUtils.setSystemBar(true, mBg);

		// Any edit to the phone number empties the password field; this also fires for the setText
		// that pre-fills the saved user name further down.
		mPhoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 手机号变化，密码清空
				mPwdEt.setText(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Pre-fills the last user name stored in App and moves the cursor to its end.
		if (App.getIns().getUserName() != null) {
			String nameValues = App.getIns().getUserName().toString();
			mPhoneEt.setText(nameValues);
			mPhoneEt.setSelection(nameValues.length());
		}
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initView() {
		forgetPws_text = (TextView) findViewById(R.id.forgetPws_text);
		login_button = (TextView) findViewById(R.id.login_button);
		register_text = (TextView) findViewById(R.id.register_text);
		mBg = (LinearLayout) findViewById(R.id.register_layout);
		mPhoneEt = (ClearableEditText) findViewById(R.id.id_login_phone);
		// Restricts the phone field to a numeric keyboard.
		mPhoneEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		mPwdEt = (ClearableEditText) findViewById(R.id.id_login_pwd);
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		if (isStackBottom) {
			back.setVisibility(View.GONE);
		} else {
			back.setVisibility(View.VISIBLE);
		}

		FontUtils.setTextFont(this, forgetPws_text, login_button,
				register_text, (TextView) findViewById(R.id.tvTitle));
		FontUtils.setTextFont(this, new EditText[] { mPhoneEt, mPwdEt });
	}

	private void initEvent() { 
		forgetPws_text.setOnClickListener(this);
		login_button.setOnClickListener(this);
		register_text.setOnClickListener(this);
		// Touching the background hides the keyboard; returning false leaves the event unconsumed
		// so normal touch handling still happens.
		mBg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			userLogin();
			break;
		case R.id.forgetPws_text:
			if (DoubleClickController.allow("forget", 1000))
				startActivity(new Intent(this, ForgetPasswordActivity.class)
						.putExtra("FORGET_PASSWORD", true));
			break;
		case R.id.register_text:
			if (DoubleClickController.allow("register", 1000))
				startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (!isStackBottom) {
			super.onBackPressed();
		} else {
			long curTime = System.currentTimeMillis();
			// With isStackBottom true, a press at 10000 ms stores the time; a second press at
			// 11500 ms (1500 < 2000) finishes, while one at 12500 ms (2500) shows the toast again
			// and restarts the window.
			if (curTime - firstExitTime < EXIT_TIME) {
				finish();
			} else {
				Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT)
						.show();
				firstExitTime = curTime;
			}
		}
	}

	/**
	 * Trimmed values from the most recent login attempt, overwritten on each userLogin call.
	 */
	private String _uname = "";
	private String _pass = "";

	/**
	 * 执行登陆步骤
	 **/
	private void userLogin() {
		// Checks run in order: empty phone, then phone format, then empty password, and the first
		// failure shows its toast and stops.
		_uname = mPhoneEt.getText().toString().trim();
		_pass = mPwdEt.getText().toString().trim();
		// 检查输入
		if (TextUtils.isEmpty(_uname)) {
			mPhoneEt.setFocusable(true);
			ToastView.toast("请输入手机号");

		} else {
			Pattern p1 = Pattern.compile(AppConstants.phonePattern);
			Matcher m1 = p1.matcher(_uname);
			// find() accepts a match anywhere in the text, so whether extra characters pass
			// depends on whether AppConstants.phonePattern is anchored.
			if (!m1.find()) {
				mPhoneEt.setFocusable(true);
				ToastView.toast("你的手机号码格式不正确！请重输");

			} else if (TextUtils.isEmpty(_pass)) {
				ToastView.toast("请输入密码");

			} else {
				// The push client id is stored in prefs only when non-null; the value actually
				// sent is then re-read through AppConstants.getClientId().
				String clientid = PushManager.getInstance().getClientid(this);
				if (clientid != null)
					PrefsUtils.putValue(App.applicationContext, "clientId", clientid);

				clientid = AppConstants.getClientId();
				LogUtils.error("clientid = " + clientid);
				// Calls under the key "userLogin" pass DoubleClickController.allow with a 5000
				// interval; every failure path below resets the key so the user can retry at once.
				if (DoubleClickController.allow("userLogin", 5000)) {// 防止重复请求
					DialogTools.showWaittingDialog(this);
					NetService.getIns().userLogin(_uname, _pass, "1", clientid,
							String.valueOf(App.getIns().longitude),
							String.valueOf(App.getIns().latitude),
							new AjaxCallBack<String>() {
								@Override
								public void onSuccess(String t) {
									// The waiting dialog closes when this first response arrives,
									// while loadData and the chat login are still to come.
									DialogTools.closeWaittingDialog();
									try {
										JSONObject obj = new JSONObject(t);
										// Runs before resultCode is checked, so it also sees
										// failed responses.
										HomeDialogHelper.parseHomeActivity(obj);
										int code = obj.getInt("resultCode");
										if (code == 1) {
											JsonRet<Login> successRet = GsonHolder
													.getGson()
													.fromJson(
															t,
															new TypeToken<JsonRet<Login>>() {
															}.getType());
											Login data = successRet.result;
											AppConstants.setUserType(data
													.getUsertype());
											AppConstants.uuid = data
													.getUuid();
											AppConstants.regId = data.getId();
											PrefsUtils.putValue(LoginActivity.this,
													AppConstants.UUID_KEY,
													AppConstants.uuid);

											// The current User is updated with the server's uuid,
											// id and type and saved, so that loadData can read the
											// user type back from UserCenter.
											User user = UserCenter.getIns()
													.getUser();
											UserCenter.getIns().saveUser(user);
											user.setUuid(data.getUuid());
											user.setRegid(data.getId());
											user.setUsertype(data.getUsertype());
											UserCenter.getIns().saveUser(user);

											PrefsUtils.putValue(LoginActivity.this,
													AppConstants.IS_LOGIN_KEY, true);
											PrefsUtils.putValue(LoginActivity.this,
													AppConstants.UUID_KEY,
													AppConstants.uuid);
											PrefsUtils.putValue(LoginActivity.this,
													AppConstants.REG_ID_KEY,
													AppConstants.regId);
											// Chains to the profile request; the chat login only
											// starts from loadData's callback.
											loadData(AppConstants.uuid,
													AppConstants.regId);
										} else {
											// Any code other than 1 shows the server's "message"
											// field.
											ToastView
													.toast(obj
															.getString("message") + "");
										}
									} catch (JSONException e) {
										// A malformed body, or a missing "resultCode" or
										// "message", lands here and frees the throttle key.
										e.printStackTrace();
										DoubleClickController.reset("userLogin");
										ToastView.toast("数据解析失败！");
									}
								}

								@Override
								public void onFailure(Throwable t, int rate,
										String strMsg) {
									// Network failure: frees the key, shows the library's message
									// and closes the dialog.
									DoubleClickController.reset("userLogin");
									ToastView.toast(strMsg);
									DialogTools.closeWaittingDialog(); 
								}
							});
				}
			}
		}
	}

	/**
	 * 登录 1.先登录个人中心的， 2.再登录 环信的
	 * 
	 * @param msg
	 */
	public void login(final String msg) {

		// Without a connection it returns straight away, before any chat login is attempted.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}

		final String currentUsername = mPhoneEt.getText().toString().trim();
		// The chat server is signed into with the phone field and this fixed string, not with the
		// password the user typed.
		final String currentPassword = "U9claEA7Em7DGNgLTvlHoK==";
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						// 登陆成功，保存用户名密码
						DoubleClickController.reset("userLogin");
						DialogTools.closeWaittingDialog();
						// Toasts from this callback go through runOnUiThread so they reach the
						// main thread whichever thread the SDK uses.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_LONG).show();
							}
						});
						App.getIns().setUserName(currentUsername);
						App.getIns().setPassword(currentPassword);

						// 环信开启getui推送
						PushManager.getInstance().turnOnPush(LoginActivity.this);

						// If groups, conversations or contacts fail to load, App logs out and the
						// method returns before reaching the main screen.
						try {
							// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
							// ** manually load all local groups and
							// conversations in case we are auto login
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// 处理好友和群组
							initializeContacts();
						} catch (Exception e) {
							e.printStackTrace();
							// 取好友或者群聊失败，不让进入主页面
							runOnUiThread(new Runnable() {
								public void run() {
									App.getIns().logout(null);
									Toast.makeText(getApplicationContext(),
											R.string.login_failure_failed, 1)
											.show();
								}
							});
							return;
						}
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(
										App.currentUserNick.trim());
						// A failed nickname update is only logged and does not stop the login.
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}

						// Same login flags as in userLogin, written again once the chat login has
						// succeeded.
						PrefsUtils.putValue(LoginActivity.this, AppConstants.IS_LOGIN_KEY,
								true);
						PrefsUtils.putValue(LoginActivity.this, AppConstants.UUID_KEY,
								AppConstants.uuid);
						PrefsUtils.putValue(LoginActivity.this, AppConstants.REG_ID_KEY,
								AppConstants.regId);

						// Finishing any existing navigation or main screen and clearing its static
						// reference leaves only the new MainActivity started below.
						if (null != NavigationActivity.sInstance) {
							NavigationActivity.sInstance.finish();
							NavigationActivity.sInstance = null;
						}
						if (null != MainActivity.sInstance) {
							MainActivity.sInstance.finish();
							MainActivity.sInstance = null;
						}

						startActivity(new Intent(LoginActivity.this,
								MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						finish();

					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						// Chat login failure frees the key, closes the dialog and shows the SDK's
						// message after the Login_failed text.
						DoubleClickController.reset("userLogin");
						DialogTools.closeWaittingDialog();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										getString(R.string.Login_failed)
												+ message, Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				});
	}

	/**
	 * 获取好友和群的list
	 */
	void initializeContacts() {
		// Builds a list of exactly two placeholder entries, keyed "item_new_friends" and
		// "item_groups", sets it as App's contact list and saves it through UserDao, so no real
		// contacts are added here.
		Map<String, com.weldanix.app.msg.chat.domain.User> userlist = new HashMap<String, com.weldanix.app.msg.chat.domain.User>();
		// 添加user"申请与通知"
		com.weldanix.app.msg.chat.domain.User newFriends = new com.weldanix.app.msg.chat.domain.User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		com.weldanix.app.msg.chat.domain.User groupUser = new com.weldanix.app.msg.chat.domain.User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		App.getIns().setContactList(userlist);
		UserDao dao = new UserDao(this);
		List<com.weldanix.app.msg.chat.domain.User> users = new ArrayList<com.weldanix.app.msg.chat.domain.User>(userlist.values());
		dao.saveContactList(users);
	}

	/**
	 * 获取当前用户的系统信息
	 */
	private void loadData(final String uuid, final String regid) {
		// Asks for the profile of the just-logged-in user, and any response that parses continues
		// to the chat login.
		NetService.getIns().getUserInfo(uuid, regid, "",
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						LogUtils.error("loadData 获取用户信息= " + t);
						try {
							JSONObject json = new JSONObject(t);
							String resultCode = json.getString("resultCode");
							// "1" means the profile exists: a User is rebuilt from the JSON, given
							// the uuid and regid passed in and the user type saved by userLogin,
							// and lastFragment is set to 0.
							if (resultCode.equals("1")) {
								SettingPrefs.putInt("lastFragment", 0);
								User user = UserTools.getUser(json);
								user.setUuid(uuid);
								user.setRegid(regid);
								user.setUsertype(UserCenter.getIns().getUser()
										.getUsertype());
								UserCenter.getIns().saveUser(user);
								AppConstants.setGender(user.getSex());

								AppConstants.setFirstLaunch(true);
								PrefsUtils.putValue(LoginActivity.this,
										AppConstants.IS_EXIST_KEY, true);// 已经填过信息
							} else if (resultCode.equals("0")) {
								SettingPrefs.putInt("lastFragment", 2);
								AppConstants.setFirstLaunch(false);
								PrefsUtils.putValue(LoginActivity.this,
										AppConstants.IS_EXIST_KEY, false);// 未填过信息

							}
							// The raw response is cached and login is called for every code that
							// parses, including codes other than "1" and "0".
							SettingPrefs.putString("mineInfoData", t);

							login("登录成功");

						} catch (JSONException e) {
							e.printStackTrace();
							DoubleClickController.reset("userLogin");
							ToastView.toast("数据解析失败！");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On network failure it frees the key and shows a network message, and the
						// chat login is never started.
						super.onFailure(t, errorNo, strMsg);
						DoubleClickController.reset("userLogin");
						ToastView.toast("登录失败，请检查网络设置!");
					}
				});
	}

	/**
	 * 隐藏虚拟键盘
	 */
	public void hideSoftKeyboard() {
		// Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN
		// and some view currently has focus, since the focused view supplies the window token.
		if (LoginActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(LoginActivity.this
						.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
