/*
 * Handles the profile reply that follows a successful login. The resultCode decides whether a
 * profile exists: "1" parses and saves it and marks it as existing, and "0" marks it as missing.
 * The raw reply is cached either way. It then starts the chat login with the phone from
 * LoginManager and a fixed password, passing control to ImLoginHandler.
 */
package com.weldanix.app.register.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.msg.chat.utils.NetworkUtil;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.user.UserParser;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

//获取个人信息
final class UserInfoHandler extends net.tsz.afinal.http.AjaxCallBack {
    final LoginManager loginHelper;
    private final String uuid;
    private final String regId;

    UserInfoHandler(LoginManager loginHelper, String uuid, String regId) {
        this.loginHelper = loginHelper;
        this.uuid = uuid;
        this.regId = regId;
    }

    @Override
    public void onSuccess(Object response) {
        String result = (String) response;
        LogUtils.error("loadData 获取用户信息= " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String info = jsonObject.getString("resultCode");
            // 判断返回结果 是否“存在该人才库信息”
            if (info.equals("1")) {// 如果存在
                // The "lastFragment" setting is 0 when a profile exists and 2 when it does not.
                SettingPrefs.putInt("lastFragment", 0);
                User user = UserParser.parseUser(jsonObject);
                user.setUuid(uuid);
                user.setRegid(regId);
                // User type is taken from the user stored by LoginResponseHandler, overriding
                // whatever the parser produced.
                user
                        .setUsertype(UserManager.getInstance()
                                .getUser().getUsertype());
                UserManager.getInstance().saveUser(user);
                AppConstants.setGender(user.getSex());
            
                AppConstants.setFirstLaunch(true);
                PrefsUtils.putValue(loginHelper.context, AppConstants.IS_EXIST_KEY,
                        true);
            } else if (info.equals("0")) {// 如果不存在
                SettingPrefs.putInt("lastFragment", 2);
                AppConstants.setFirstLaunch(false);
                PrefsUtils.putValue(loginHelper.context,
                        AppConstants.IS_EXIST_KEY, false);
            }
            // Stored for any resultCode, including values other than "1" and "0", which change no
            // other setting.
            SettingPrefs.putString("mineInfoData", result);

            //环信登录
            Context context = loginHelper.context;
            // Chat login is attempted only when the network is up and LoginManager.phone is
            // non-empty; otherwise a toast explains why.
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(loginHelper.phone)) {
                Toast.makeText(context, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty("U9ksjVT1Px1VTTbRJagPnZ==")) {
                Toast.makeText(context, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            } else {
                EMChatManager.getInstance().login(loginHelper.phone, "U9ksjVT1Px1VTTbRJagPnZ==",
                        new ImLoginHandler(loginHelper, context));
            }

        } catch (JSONException e) {
            // A reply that is not JSON, or that lacks resultCode, lands here and skips the chat
            // login.
            e.printStackTrace();
            ToastUtils.show("数据解析失败！");
        }

    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        // Network failure ends the chain here: the dialog is dismissed and no chat login starts.
        super.onFailure(t, errorNo, strMsg);
        ToastUtils.show("登录失败，请检查网络设置!");
        if (loginHelper.progressDialog.isShowing()) {
            loginHelper.progressDialog.dismiss();
        }
    }

}
