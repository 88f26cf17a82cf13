/*
 * Runs a login chain started from the constructor: check the phone number and password, send them
 * with the push client id and the app's current coordinates to the login service, fetch the user
 * profile, then log in to the chat service. Each step is launched from the previous step's success
 * callback, and all share one progress dialog that failures and chat login dismiss. Results go to
 * AppConstants statics, the UserCenter user and preferences. Chat success also seeds two default
 * contacts, restarts MainActivity and notifies the optional LoginListener.
 */
package com.weldanix.app.register.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.weldanix.app.App;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.msg.chat.db.UserDao;
import com.weldanix.app.msg.chat.utils.CommonUtils;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.NetService;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.register.domain.Login;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.user.UserTools;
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

public class HttpLogin {

	private Context mContext;
	/**
	 * Created in the constructor only once input passes the checks; every later callback dismisses
	 * this same dialog.
	 */
	ProgressDialog dialog;
	String mUuid = "";
	String mRegid = "";
	/**
	 * currentUsername is the chat account name used by login(), which stops with a toast while it
	 * is empty.
	 */
	String currentUsername, message;
	String uuid;// 用户uuid
	String regid;// 用户regid
	String usertype;//用户类型
	
	/**
	 * Set this before the chat login succeeds, because the listener is read only at the end of
	 * that callback.
	 */
	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}
	
	
	private LoginListener loginListener;

	/**
	 * All work starts here. An empty username, a number that fails the pattern or an empty
	 * password each shows a toast and sends no request, so the object then does nothing more.
	 */
	public HttpLogin(final Context context, String username, String password) {
		this.mContext = context;
		boolean isKong = TextUtils.isEmpty(username);
		if (isKong) {
			ToastView.toast("请输入手机号");
		} else {
			Pattern p1 = Pattern.compile(AppConstants.phonePattern);
			Matcher m1 = p1.matcher(username);

			// find() accepts a match anywhere in the username unless AppConstants.phonePattern is
			// anchored itself.
			if (!m1.find()) {
				ToastView.toast("你的手机号码格式不正确！请重输");
			} else {
				if (TextUtils.isEmpty(password)) {
					ToastView.toast("请输入密码");
				} else {
					String clientid = AppConstants.getClientId();
					LogUtils.error("clientid = " + clientid);
					dialog = new ProgressDialog(context);
					String stri = "正在登录...";
					dialog.setMessage(stri);
					dialog.show();
					// The literal "1" is passed as a fixed argument next to the credentials;
					// longitude and latitude are read from App at this moment and sent as strings.
					NetService.getIns().userLogin(username, password, "1", clientid,
							String.valueOf(App.getIns().longitude),
							String.valueOf(App.getIns().latitude),
							new AjaxCallBack<String>() {
								@Override
								public void onSuccess(String t) {
									JsonRet<Login> successRet = GsonHolder
											.getGson()
											.fromJson(
													t,
													new TypeToken<JsonRet<Login>>() {}.getType());
									// Only a resultCode of 1 goes on to the profile step;
									// otherwise the dialog closes and the server message is shown,
									// and appending "" turns a null message into the text "null".
									if (successRet.resultCode == 1) {
										Login data = successRet.result;
										
										// The statics are filled first because loadData is passed
										// these same values, and its callback reads usertype back
										// from the UserCenter user saved just below.
										AppConstants.setUserType(data.getUsertype());
										AppConstants.uuid = data.getUuid();
										AppConstants.regId = data.getId();
										
										User user = UserCenter.getIns().getUser();
										user.setUuid(data.getUuid());
										user.setRegid(data.getId());
										user.setUsertype(data.getUsertype());
										// 保存user
										UserCenter.getIns().saveUser(user);
										
										//调取个人信息接口
										loadData(AppConstants.uuid, AppConstants.regId);
										
										// loadData returns once its request is issued, so these
										// login preferences are written before its callback runs.
										PrefsUtils.putValue(mContext, AppConstants.IS_LOGIN_KEY, true);
										PrefsUtils.putValue(mContext, AppConstants.UUID_KEY, AppConstants.uuid);
										PrefsUtils.putValue(mContext, AppConstants.REG_ID_KEY, AppConstants.regId);
										// Set before the profile callback can call login(), which
										// needs it as the chat username.
										currentUsername = username;
										
									}else {
										dialog.dismiss();
										ToastView.toast(successRet.message + "");
									}
								}

								@Override
								public void onFailure(Throwable t,
										int rate, String strMsg) {
									dialog.dismiss();
									ToastView.toast("登录失败，请检查网络！");
								}
							});
				}
			}
		}

	}

	/**
	 * Fetches the profile with an empty third argument. resultCode "1" merges the returned profile
	 * with the known uuid, regid and usertype, saves it, sets lastFragment 0 and marks the user as
	 * existing; "0" sets lastFragment 2 and marks the user as not existing. Any other code changes
	 * neither, but in every parsed case the raw JSON is cached as mineInfoData and chat login
	 * follows.
	 */
	private void loadData(final String uuid , final String regid) {
		// 获取个人用户信息
		NetService.getIns().getUserInfo(uuid, regid, "",
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						LogUtils.error("loadData 获取用户信息= " + t);
						try {
							JSONObject json = new JSONObject(t);
							// getString throws JSONException when resultCode is absent, which ends
							// in the parse-error toast with no chat login.
							String resultCode = json.getString("resultCode");
							if (resultCode.equals("1")) {
								SettingPrefs.putInt("lastFragment", 0);
								User user = UserTools.getUser(json);
								user.setUuid(uuid);
								user.setRegid(regid);
								// usertype comes from the user saved in the login callback, so the
								// value the login response gave is kept.
								user.setUsertype(UserCenter.getIns().getUser().getUsertype());
								// 保存user
								UserCenter.getIns().saveUser(user);

								AppConstants.setGender(user.getSex());

								AppConstants.setFirstLaunch(true);
								PrefsUtils.putValue(mContext, AppConstants.IS_EXIST_KEY, true);

							} else if (resultCode.equals("0")) {
								SettingPrefs.putInt("lastFragment", 2);
								AppConstants.setFirstLaunch(false);
								PrefsUtils.putValue(mContext, AppConstants.IS_EXIST_KEY, false);
							}
							SettingPrefs.putString("mineInfoData", t);

							login(mContext, "登录成功");
						} catch (JSONException e) {
							e.printStackTrace();
							ToastView.toast("数据解析失败！");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastView.toast("登录失败，请检查网络设置!");
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

				});
	}

	/**
	 * Checks connectivity and the username first, returning with a toast if either is missing,
	 * then logs in to the chat service with a fixed password.
	 */
	public void login(final Context context, String msg) {
		if (!CommonUtils.isNetWorkConnected(context)) {
			Toast.makeText(context, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(context, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String currentPassword = "YOUR_CHAT_PASSWORD";

		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(context, R.string.Password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}

		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {
					@Override
					public void onSuccess() {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						
						App.getIns().setUserName(currentUsername);
						App.getIns().setPassword("YOUR_CHAT_PASSWORD");

						// 环信初始化操作
						try {
							// Groups and conversations are loaded and push is turned on before the
							// contacts are seeded; an exception in any of these returns before the
							// nickname update, the preference write and navigation.
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();

							PushManager.getInstance().turnOnPush(mContext);

							
							// 初始化默认联系人项
							initializeContacts(context);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}

						// The nickname is taken from App.currentUserNick, trimmed; a failed update
						// is only logged and does not stop the login.
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
								App.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						
						PrefsUtils.putValue(context, "isLogin", true);
						
						// 进入主页面
						if (MainActivity.sInstance != null) {
							// Any exception while finishing the old MainActivity is ignored so
							// that the new one still starts.
							try {
								MainActivity.sInstance.finish();
							} catch (Exception e) {
							}
						}

						// Started after the old instance is finished, so the new MainActivity
						// takes its place.
						Intent intent = new Intent(context, MainActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);
						
						// The listener fires last, after navigation has been started.
						if (loginListener != null) {
							loginListener.onListener();
						}
					}

					@Override
					public void onProgress(int progress, String status) {
						

					}

					@Override
					public void onError(int code, final String message) {
						// Chat errors only close the dialog; code and message are not shown.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 登录完成的回调
	 */
	public interface LoginListener 
	{
		void onListener();
	}

	/**
	 * 初始化默认联系人（申请与通知、群聊），存入内存和数据库
	 * 
	 * @param context
	 */
	private void initializeContacts(Context context) {
		// Keys equal each entry's username, so the map holds two entries, the notifications item
		// and the group chat item, with nicknames from string resources.
		Map<String, com.weldanix.app.msg.chat.domain.User> userlist = new HashMap<String, com.weldanix.app.msg.chat.domain.User>();
		// 添加user"申请与通知"
		com.weldanix.app.msg.chat.domain.User newFriends = new com.weldanix.app.msg.chat.domain.User();
		newFriends.setUsername("item_new_friends");
		String strChat = context.getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		com.weldanix.app.msg.chat.domain.User groupUser = new com.weldanix.app.msg.chat.domain.User();
		String strGroup = context.getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		App.getIns().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(context);
		List<com.weldanix.app.msg.chat.domain.User> users = new ArrayList<com.weldanix.app.msg.chat.domain.User>(
				userlist.values());
		dao.saveContactList(users);
	}

	/**
	 * Same profile fetch as the two-argument loadData, but uuid and regid are kept in mUuid and
	 * mRegid for the callback, neither the exist flag nor first launch is touched, and the message
	 * field is passed to login().
	 */
	private void loadData(final Context context, String uuid, String regid) {
		mUuid = uuid;
		mRegid = regid;
		// 获取个人用户信息
		NetService.getIns().getUserInfo(uuid, regid, "",
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							String resultCode = json.getString("resultCode");
							if (resultCode.equals("1")) {
								SettingPrefs.putInt("lastFragment", 0);
								User user = UserTools.getUser(json);
								user.setUuid(mUuid);
								user.setRegid(mRegid);
								user.setUsertype(UserCenter.getIns().getUser().getUsertype());
								// 保存user
								UserCenter.getIns().saveUser(user);

								AppConstants.setGender(user.getSex());
							} else if (resultCode.equals("0")) {
								SettingPrefs.putInt("lastFragment", 2);
							}
							SettingPrefs.putString("mineInfoData", t);

							login(context, message);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastView.toast("数据解析失败！");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Unlike the other loadData, this failure path does not call
						// super.onFailure before the toast and dialog dismissal.
						ToastView.toast("登录失败，请检查网络设置!");
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

				});
	}
}
