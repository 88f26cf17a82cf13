/*
 * Starts the login chain. The constructor validates phone and password, shows a progress dialog
 * and sends the login request; its handlers then fetch the profile and log in to chat. The fields
 * are shared with those handlers, which read the context and dialog and set phone.
 */
package com.weldanix.app.register.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.weldanix.app.App;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.ApiClient;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.ToastUtils;

import java.util.regex.Pattern;

/**
 * 登录接口
 */
public final class LoginManager {

    Context context;
    ProgressDialog progressDialog;

    /**
     * Left null by the constructor; LoginResponseHandler sets it once the server accepts the
     * login.
     */
    String phone;
    public interface LoginFinishListener {
        void onFinished();
    }

    public LoginFinishListener finishListener;

    String extra1 = "";
    String extra2 = "";


    public LoginManager(Context context, String phone, String password) {
        this.context = context;
        // Checks run in order and stop at the first problem with a toast; in that case no dialog
        // is created and no request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
        } else if (!Pattern.compile(AppConstants.phonePattern)
                .matcher(phone).find()) {
            ToastUtils.show("你的手机号码格式不正确！请重输");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
        } else {
            String clientId = AppConstants.getClientId();
            LogUtils.error("clientid = " + clientId);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在登录...");
            progressDialog.show();
            ApiClient.getInstance().login(phone, password, "1",
                    clientId,
                    String.valueOf(App.getInstance().getLongitude()),
                    String.valueOf(App.getInstance().getLatitude()),
                    new LoginResponseHandler(this,context, phone, password));
        }
    }


}
