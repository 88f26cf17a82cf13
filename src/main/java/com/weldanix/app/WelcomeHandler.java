/*
 * Drives the welcome screen through numbered messages. Message 0 opens the guide on a first
 * launch, and message 1 checks the saved phone number and password and starts the server login
 * with AutoLoginCallback. The login callbacks send message 2 on failure and 4 on success. Each
 * waits until at least 3 seconds have passed since message 1, then posts 3 or 5, which open the
 * login screen or the main screen and finish this activity.
 */
package com.weldanix.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.ApiClient;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.tools.PrefsUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WelcomeHandler extends Handler {
    final WelcomeActivity activity;
    /**
     * Only message 1 sets startTime; if message 2 or 4 arrives without it, elapsed time is
     * measured from 0 and the next screen opens at once.
     */
    private long startTime = 0, elapsedTime = 0;

    WelcomeHandler(WelcomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            // 第一次启动，跳转到引导页
            case 0:
                activity.startActivity(new Intent(activity, NavigationActivity.class));
                activity.finish();
                break;

            case 1: {
                // 不是第一次启动
                startTime = System.currentTimeMillis();

                String phoneno = (String) PrefsUtils.getValue(activity, "auto_login_phoneno", "");
                String password = (String) PrefsUtils.getValue(activity, "auto_login_password", "");

                if (TextUtils.isEmpty(phoneno)) {
                    activity.handler.sendEmptyMessage(2);
                } else {
                    // 正则匹配输入的手机号是否合法
                    Pattern p = Pattern.compile(AppConstants.phonePattern);
                    Matcher m = p.matcher(phoneno);
                    // find accepts a match anywhere in the number unless the pattern itself is
                    // anchored.
                    if (m.find()) {
                        if (TextUtils.isEmpty(password)) {
                            activity.handler.sendEmptyMessage(2);
                        } else {
                            // A push client id, when available, is stored first; the id sent with
                            // the login then comes from AppConstants.
                            String clientId = PushManager.getInstance().getClientid(activity);
                            if(clientId != null) {
                                PrefsUtils.putValue(App.appContext, "clientId", clientId);
                            }
                            clientId = AppConstants.getClientId();
                            ApiClient.getInstance().login(phoneno, password, "1", clientId,
                                    App.getInstance().getLatitude() + "", App.getInstance().getLongitude() + "", new AutoLoginCallback(activity, phoneno, password));
                        }
                    } else {
                        activity.handler.sendEmptyMessage(2);
                    }
                }
            }
            break;

            // 登录失败，跳转到登录注册页面
            case 2:
                elapsedTime = System.currentTimeMillis() - startTime;
                // With 1200 ms elapsed, message 3 is posted after another 1800 ms; at 3000 ms or
                // more it is sent at once.
                if (elapsedTime >= 3000L) {
                    // 已经超过了3秒钟，直接跳转，不需要停顿
                    sendEmptyMessage(3);
                } else {
                    // 小于3秒钟，停顿
                    sendEmptyMessageDelayed(3, 3000L - elapsedTime);
                }
                break;

            case 3:
                activity.startActivity(new Intent(activity, LoginActivity.class).putExtra(LoginActivity.stackBottomKey, true));
                activity.finish();
                break;

            // 登录成功，跳转到主页面
            case 4:
                elapsedTime = System.currentTimeMillis() - startTime;
                if (elapsedTime >= 3000L) {
                    sendEmptyMessage(5);
                } else {
                    sendEmptyMessageDelayed(5, 3000L - elapsedTime);
                }
                break;

            case 5:
                // CLEAR_TOP removes the activities above an existing MainActivity instead of
                // stacking another one.
                activity.startActivity(new Intent(activity, MainActivity.class).
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                activity.finish();
                break;
        }
    }
}
