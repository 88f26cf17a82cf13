/*
 * The second step of login: it handles the user-info reply and then signs in to the EMChatManager
 * chat service. resultCode 1 builds a User from the reply, keeps the uuid and regId from the login
 * step and the user type already stored, saves the user and marks it as existing. resultCode 0
 * marks the user as missing and sets the last fragment to index 2. The raw reply is cached in both
 * cases. The chat login then runs with the trimmed phone field and hands off to LoginEmCallback. A
 * parse error or a failed request releases the userLogin throttle.
 */
package com.weldanix.app.register;

import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.msg.chat.utils.NetworkUtil;
import com.weldanix.app.tools.ClickThrottle;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.user.UserParser;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class LoadUserInfoCallback extends net.tsz.afinal.http.AjaxCallBack {
    private final String uuid;
    private final String regId;
    final LoginActivity activity;

    LoadUserInfoCallback(LoginActivity activity, String uuid, String regId) {
        this.activity = activity;
        this.uuid = uuid;
        this.regId = regId;
    }

    @Override
    public final void onSuccess(Object t) {
        String json = (String) t;
        LogUtils.error("loadData 获取用户信息= " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.getString("resultCode");
            if (resultCode.equals("1")) {
                // 成功获取用户信息
                SettingPrefs.putInt("lastFragment", 0);
                User user = UserParser.parseUser(jsonObject);
                user.setUuid(uuid);
                user.setRegid(regId);
                // The user type comes from the user already saved, not from this reply.
                user.setUsertype(UserManager.getInstance().getUser().getUsertype());
                UserManager.getInstance().saveUser(user);

                AppConstants.setGender(user.getSex());
                AppConstants.setFirstLaunch(true);
                PrefsUtils.putValue(LoginActivity.instance,
                        AppConstants.IS_EXIST_KEY, true);
            } else if (resultCode.equals("0")) {
                // 用户信息不存在
                SettingPrefs.putInt("lastFragment", 2);
                AppConstants.setFirstLaunch(false);
                PrefsUtils.putValue(LoginActivity.instance,
                        AppConstants.IS_EXIST_KEY, false);
            }
            // The reply is cached for every result code, including codes other than 1 and 0.
            SettingPrefs.putString("mineInfoData", json);
            // Without a network, only a toast is shown and no chat login is attempted.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.network_isnot_available,
                        Toast.LENGTH_SHORT).show();
            } else {
                String account = activity.mPhoneEt.getText().toString()
                        .trim();
                // An empty account stops here with a toast, before the chat login.
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(activity, R.string.User_name_cannot_be_empty,
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty("U9ksjVT1Px1VTTbRJagPnZ==")) {
                    Toast.makeText(activity, R.string.Password_cannot_be_empty,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Both success and error continue in LoginEmCallback, which carries the
                    // account and the success text.
                    EMChatManager.getInstance().login(account,
                            "U9ksjVT1Px1VTTbRJagPnZ==",
                            new LoginEmCallback(activity, account, "登录成功"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ClickThrottle.remove("userLogin");
            ToastUtils.show("数据解析失败！");
        }
    }

    @Override
    public final void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // Releasing the throttle lets the login button be pressed again.
        ClickThrottle.remove("userLogin");
        ToastUtils.show("登录失败，请检查网络设置!");
    }
}
