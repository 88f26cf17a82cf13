/*
 * Settings screen that routes each tapped row to an action: opening other screens or web pages,
 * sharing an invite link, clearing cached files, or signing out. Signing out runs in stages:
 * onClick deletes the local database and stops the radar, exitLogin asks the server to log out,
 * and only a resultCode of "1" leads to logout. logout then ends the chat session and, on success,
 * wipes local user state and opens the login screen. isFromShare is set when a share starts, so
 * onActivityResult passes the next result to the share SDK's sign-in handler. Cache clearing runs
 * on a worker thread and reports back through dismissHandler.
 */
package com.weldanix.app.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.weldanix.app.App;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.SwipeBackActivity;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.NetService;
import com.weldanix.app.radar.RadarFragment;
import com.weldanix.app.radar.db.DatabaseHelper;
import com.weldanix.app.register.ForgetPasswordActivity;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.services.TimeCountService;
import com.weldanix.app.tools.FileUtils;
import com.weldanix.app.tools.DoubleClickController;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.SocialService;
import com.weldanix.app.weight.ToastView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends SwipeBackActivity implements OnClickListener {
	/**
	 * Holds the activity passed to launch until this screen is destroyed.
	 */
	private static Activity preActivity;
	private TextView reset, clear, about, feedback, mExitBtn, mVersionUpdateTv,
			mShareTv, tongjiTv, jianzhiTv;
	private LinearLayout mGlobalView;
	// 判断是否是share
	private boolean isFromShare = false;

	/**
	 * Records the caller in preActivity before starting this screen.
	 */
	public static void launch(Activity activity) {
		preActivity = activity;
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		initView();
		// Runs after initView because the status bar helper needs mGlobalView, which initView
		// looks up.
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, mGlobalView);
		// Listeners must be attached after initView; called earlier, the view fields would still
		// be null.
		initEvent();
	}

	private void initView() {
		mGlobalView = (LinearLayout) findViewById(R.id.global_view);
		reset = (TextView) findViewById(R.id.reset_password);
		clear = (TextView) findViewById(R.id.clear_cache);
		about = (TextView) findViewById(R.id.about);
		feedback = (TextView) findViewById(R.id.feedback);
		mShareTv = (TextView) findViewById(R.id.shareTv);
		tongjiTv = (TextView) findViewById(R.id.tongjiTv);
		jianzhiTv = (TextView) findViewById(R.id.jianzhiTv);
		mExitBtn = (TextView) findViewById(R.id.exitBtn);
		mVersionUpdateTv = (TextView) findViewById(R.id.version_update);
		FontUtils.setTextFont(this, reset, clear, about, feedback,
				mVersionUpdateTv, mShareTv, tongjiTv, jianzhiTv, mExitBtn,
				(TextView) findViewById(R.id.tvTitle));
		// Both rows are shown only for users where isJianZhi is true; otherwise GONE hides them
		// and they take no space, so their listeners can never fire.
		if (UserCenter.getIns().getUser().isJianZhi()) {
			tongjiTv.setVisibility(View.VISIBLE);
			jianzhiTv.setVisibility(View.VISIBLE);
		} else {
			tongjiTv.setVisibility(View.GONE);
			jianzhiTv.setVisibility(View.GONE);
		}

	}

	private void initEvent() {
		reset.setOnClickListener(this);
		clear.setOnClickListener(this);
		about.setOnClickListener(this);
		feedback.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
		mVersionUpdateTv.setOnClickListener(this);
		mShareTv.setOnClickListener(this);
		tongjiTv.setOnClickListener(this);
		jianzhiTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Starts empty, and each case that needs a link sets it before use.
		String url = "";
		switch (v.getId()) {
		case R.id.reset_password:
			ForgetPasswordActivity.launch(this);
			break;
		case R.id.clear_cache:
			clearCache();
			break;
		case R.id.about:
			url = "http://www.app-site.example/info/statics/app/about.htm";
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("web_url", url);
			// The type extra differs per page opened here: 3 for the about page, 5 for the version
			// page and 1 for the statistics page.
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.feedback:
			OpinionActivity.launch(this);
			break;
		case R.id.version_update:
			// 版本升级
			url = "http://www.app-site.example/info/statics/app/about_android.htm";
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("web_url", url);
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.shareTv:
			// Set before sharing so the result of a platform sign-in started by the share reaches
			// onActivityResult's handler.
			isFromShare = true;
			UMImage img = new UMImage(this, AppConstants.launcherIcon);
			String userType = UserCenter.getIns().getUser().getUsertype();
			String regid = UserCenter.getIns().getRegid();
			// User type "1" shares a personal promotion link with regid appended, e.g. regid "42"
			// gives promotionUrl + "42"; every other type shares homeUrl.
			if (userType.equals("1")) {
				url = AppConstants.promotionUrl + regid;
			} else {
				url = AppConstants.homeUrl;
			}
			SocialService.share(SettingActivity.this,
					AppConstants.inviteMeetText,
					AppConstants.inviteText, img, url, "", false,
					SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA);
			break;
		// The link carries the user's regid as fid and phone number as fphone.
		case R.id.jianzhiTv:
			// 兼职分享
			url = "http://www.app-site.example/info/app/parttime.html?fid="
					+ UserCenter.getIns().getUser().getRegid() + "&fphone="
					+ UserCenter.getIns().getUser().getPhoneno();
			isFromShare = true;
			UMImage img1 = new UMImage(this, AppConstants.launcherIcon);
			SocialService.share(SettingActivity.this,
					AppConstants.inviteJoinText,
					AppConstants.inviteSlogan, img1, url, "", false,
					SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA);
			break;
		case R.id.tongjiTv:
			// 跳转web页面
			url = "http://www.app-site.example/info/app/countmoney.html?regid="
					+ UserCenter.getIns().getUser().getRegid();
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("web_url", url);
			intent.putExtra("type", 1);
			startActivity(intent);

			break;
		// The local database is deleted before the server call, so it is gone even if the server
		// logout later fails.
		case R.id.exitBtn:
			// 退出当前账号
			clearDatabase();
			// instance is null when the radar fragment does not exist, in which case there is
			// nothing to close.
			if (RadarFragment.instance != null) {
				RadarFragment.instance.closeRadar();
			}
			exitLogin();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that follow a share are forwarded; the flag is cleared after one result so
		// later results skip the share SDK.
		if (isFromShare) {
			UMSocialService mController = UMServiceFactory
					.getUMSocialService("com.umeng.share");
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);
			// When no handler matches requestCode, the result is ignored.
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			isFromShare = false;
		}
	}

	// 清除缓存
	private void clearCache() {
		// A new dialog is built on each tap, so nothing from an earlier one carries over.
		final Dialog dialog = new Dialog(this, R.style.more_dialog);
		View view = LinearLayout.inflate(this, R.layout.clear_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// Read after setContentView, which gives the view its layout params; the view was inflated
		// with no parent, so before that getLayoutParams would return null.
		view.getLayoutParams().width = SettingPrefs.getWidthPixels();
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBt);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirmBt);
		TextView tvTitle = (TextView) view.findViewById(R.id.titleTV);
		FontUtils.setTextFont(this, tvTitle, cancelBtn, confirmBtn);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The waiting dialog opens before the worker starts and is closed by
				// dismissHandler once both directories are cleared.
				DialogTools.showWaittingDialog(SettingActivity.this);
				final Thread t = new Thread(learCacheRunable);
				t.start();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Clears cacheDir, then appDir, off the main thread, then posts message 0 so the result is
	 * shown on the main thread.
	 */
	Runnable learCacheRunable = new Runnable() {
		@Override
		public void run() {
			FileUtils.clearDirectory(FileUtils.cacheDir);
			FileUtils.clearDirectory(FileUtils.appDir);
			dismissHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there, where dialogs and toasts must be touched.
	 */
	Handler dismissHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DialogTools.closeWaittingDialog();
			ToastView.toast("清理完成！");
		};
	};

	// 退出登录
	public void exitLogin() {
		// When allow returns false for the "loginOut" key and 5000 value, the tap does nothing;
		// both callbacks reset the key so a finished request lets the next tap through.
		if (DoubleClickController.allow("loginOut", 5000)) {
			DialogTools.showWaittingDialog(this);
			String uuid = UserCenter.getIns().getUser().getUuid();
			String regid = UserCenter.getIns().getUser().getRegid();
			String clientid = AppConstants.getClientId();
			LogUtils.error("uuid = " + uuid);
			LogUtils.error("regid = " + regid);
			LogUtils.error("clientid = " + clientid);
			NetService.getIns().loginOut(uuid, clientid, regid,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							DoubleClickController.reset("loginOut");
							DialogTools.closeWaittingDialog();
							LogUtils.error("退出账号  t = " + t);
							// An empty reply counts as failure; a reply whose resultCode is not
							// "1" shows nothing and leaves the user signed in; a reply missing
							// resultCode throws JSONException and shows the failure toast.
							if (TextUtils.isEmpty(t)) {
								ToastView.toast("退出失败");
							} else {
								try {
									JSONObject json = new JSONObject(t);
									if (json.getString("resultCode").equals("1")) {
										ToastView.toast(json
												.getString("message"));
										logout();
									}

								} catch (JSONException e) {
									e.printStackTrace();
									ToastView.toast("退出失败");
								}
							}
						}

						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DoubleClickController.reset("loginOut");
							DialogTools.closeWaittingDialog();
						}

					});
		}
	}

	/**
	 * Outside touches cannot close the progress dialog, which stays up until the chat logout calls
	 * back.
	 */
	public void logout() {
		final ProgressDialog pd = new ProgressDialog(this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// Local session state is cleared only in onSuccess. Progress is ignored; on error the
		// dialog is closed and the user stays logged in locally.
		App.getIns().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// The callback may arrive off the main thread, so all UI and session work is
				// posted with runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						// 退出主界面
						if (MainActivity.sInstance != null) {
							// Any exception from finishing the main screen is swallowed, and
							// sInstance is nulled so the old screen is not reused.
							try {
								MainActivity.sInstance.finish();
								MainActivity.sInstance = null;
							} catch (Exception e) {
							}
						}
						// Order of teardown: user data, then the login flag, then all settings,
						// then user type "2", push off, then the login screen opens as the stack
						// bottom, the timer stops and this screen closes.
						UserCenter.getIns().clear();
						// 清除缓存
						PrefsUtils.removeValue(SettingActivity.this,
								AppConstants.IS_LOGIN_KEY);
						SettingPrefs.clearAll();

						AppConstants.setUserType("2");
						PushManager.getInstance().turnOffPush(
								SettingActivity.this);
						startActivity(new Intent(SettingActivity.this,
								LoginActivity.class).putExtra(
								LoginActivity.IS_STACK_BOTTOM, true));
						TimeCountService.stopTimer();
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						// Only the dialog is closed; by now the server logout has already
						// succeeded.
						ToastView.toast("退出失败");
					}
				});
			}
		});
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dropped here so the launching activity is not held after this screen ends.
		preActivity = null;
		super.onDestroy();
	}

	// 版本升级
	private void updateVersion() {
		// Parses the reply's result field with Gson into UpdateVersionEntity and toasts its
		// version; other resultCodes and JSON errors only close the waiting dialog.
		DialogTools.showWaittingDialog(this);
		String uuid = UserCenter.getIns().getUser().getUuid();
		String regid = UserCenter.getIns().getUser().getRegid();
		String clientid = AppConstants.getClientId();
		LogUtils.error("uuid = " + uuid);
		LogUtils.error("regid = " + regid);
		LogUtils.error("clientid = " + clientid);
		NetService.getIns().updateVersion(new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				DialogTools.closeWaittingDialog();
				LogUtils.error("退出账号  t = " + t);
				if (TextUtils.isEmpty(t)) {
					ToastView.toast("查询失败");
				} else {
					try {
						JSONObject json = new JSONObject(t);
						if (json.getString("resultCode").equals("1")) {
							Gson gson = new Gson();
							UpdateVersionEntity entity = gson.fromJson(
									json.getString("result"),
									UpdateVersionEntity.class);
							if (entity != null) {
								String version = entity.getVersion();
								ToastView.toast("当前版本号是:" + version);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogTools.closeWaittingDialog();
			}

		});

	}

	private void clearDatabase() {
		// The database file is deleted by name first, then DatabaseHelper.clearInstance is called.
		FileUtils.deleteDatabase(App.applicationContext, "WeldaNix.db");
		DatabaseHelper.clearInstance();
	}

}
