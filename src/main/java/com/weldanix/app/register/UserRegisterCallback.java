/*
 * Handles the server reply to a registration request. When resultCode is "1" it shows the message
 * and at once logs in with the phone and password kept from the request. It attaches a
 * RegisterFinishListener so the login and register screens close afterwards. Every reply and
 * failure clears the "userRegister" throttle and the waiting dialog.
 */
package com.weldanix.app.register;

import android.util.Log;

import com.weldanix.app.register.login.LoginManager;
import com.weldanix.app.tools.ClickThrottle;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class UserRegisterCallback extends net.tsz.afinal.http.AjaxCallBack {
    final RegisterActivity activity;
    private final String phone;
    private final String password;

    UserRegisterCallback(RegisterActivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onSuccess(Object response) {
        ClickThrottle.remove("userRegister");
        String result = (String) response;
        DialogUtils.dismissWaiting();

        Log.d("t---------1", result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("resultCode").equals("1")) {// 返回结果运行正常
                ToastUtils.show(jsonObject.getString("message"));
                // LoginManager's constructor already sends the login request, so the listener is
                // assigned only after that; ImLoginHandler reads it when the chat login succeeds.
                new LoginManager(activity, phone, password).finishListener = new RegisterFinishListener(this);
                
            } else {
                ToastUtils.show(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show("数据解析失败！");
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        ClickThrottle.remove("userRegister");
        DialogUtils.dismissWaiting();

        ToastUtils.show("失败" + strMsg);

    }
}
