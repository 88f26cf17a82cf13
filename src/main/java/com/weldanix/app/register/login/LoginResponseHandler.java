/*
 * Handles the login reply. When resultCode is 1 it saves the credentials for auto login and copies
 * the uuid, registration id and user type into AppConstants, the stored User and preferences. It
 * then requests the profile with a UserInfoHandler, which continues the chain. Otherwise, or on
 * network failure, it dismisses the progress dialog and shows a message.
 */
package com.weldanix.app.register.login;

import android.content.Context;

import com.weldanix.app.HomeDialogHelper;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.ApiClient;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.register.domain.Login;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.weight.ToastUtils;

final class LoginResponseHandler extends net.tsz.afinal.http.AjaxCallBack {
    private final Context context;
    final LoginManager loginHelper;
    private final String phone;
    private final String password;

    LoginResponseHandler(LoginManager loginHelper, Context context, String phone, String password) {
        this.loginHelper = loginHelper;
        this.context = context;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onSuccess(Object response) {
        String result = (String) response;
        // Gson needs the full generic type JsonRet<Login>, which LoginResultToken supplies.
        JsonRet<Login> loginJsonRet = GsonHolder.getGson().fromJson(result, new LoginResultToken(this).getType());

        //登录返回结果，解析咨询
        HomeDialogHelper.parseHomeActivityJson(result);

        if (loginJsonRet.resultCode == 1) { // 返回结果运行正常

            PrefsUtils.putValue(context, "auto_login_phoneno", phone);
            PrefsUtils.putValue(context, "auto_login_password", password);
            //登录成功，存储临时参数到常量池，便于全局使用

            Login login = loginJsonRet.result;
            AppConstants.setUserType(login.getUsertype());

            AppConstants.uuid = login.getUuid();
            AppConstants.regId = login.getId();

            // The current stored User is fetched, modified and saved, rather than a new User being
            // built.
            User user = UserManager.getInstance().getUser();
            user.setUuid(login.getUuid());
            user.setRegid(login.getId());
            user.setUsertype(login.getUsertype());
            UserManager.getInstance().saveUser(user);
            // The profile request reads uuid and regId from AppConstants, so they must be set
            // above first.
            ApiClient.getInstance().getViewInfo(AppConstants.uuid,
                    AppConstants.regId, "", new UserInfoHandler(loginHelper, AppConstants.uuid, AppConstants.regId));
            PrefsUtils.putValue(loginHelper.context,AppConstants.IS_LOGIN_KEY, true);
            PrefsUtils.putValue(loginHelper.context,AppConstants.UUID_KEY, AppConstants.uuid);
            PrefsUtils.putValue(loginHelper.context,AppConstants.REG_ID_KEY, AppConstants.regId);

            // UserInfoHandler and ImLoginHandler read this field to run the chat login.
            loginHelper.phone = phone;
            
        } else {
            loginHelper.progressDialog.dismiss();
            // Concatenating with an empty string turns a null message into the text "null".
            ToastUtils.show(loginJsonRet.message + "");
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        loginHelper.progressDialog.dismiss();
        ToastUtils.show("登录失败，请检查网络！");
    }
}
