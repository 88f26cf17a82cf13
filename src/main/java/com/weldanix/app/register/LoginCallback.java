/*
 * Handles the reply to the first login request. On resultCode 1 it turns the JSON into a JsonRet
 * of Login. It stores the phone, password, uuid, registration id and login flag in preferences and
 * in AppConstants, and updates the current user with those ids and the user type. It then calls
 * loadUserInfo, whose reply leads on to the chat login. Any other code only shows the server
 * message.
 */
package com.weldanix.app.register;

import com.weldanix.app.HomeDialogHelper;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.register.domain.Login;
import com.weldanix.app.tools.ClickThrottle;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginCallback extends net.tsz.afinal.http.AjaxCallBack {
    final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object t) {
        String json = (String) t;
        // The dialog is dismissed before parsing, so it closes on every successful reply, even one
        // that fails to parse.
        DialogUtils.dismissWaiting();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // This runs for every reply that parses, before the result code is checked.
            HomeDialogHelper.parseHomeActivity(jsonObject);
            if (jsonObject.getInt("resultCode") == 1) {
                JsonRet<Login> loginRet = GsonHolder.getGson()
                        .fromJson(json, new LoginResponseType(this).getType());
                PrefsUtils.putValue(activity,
                        "auto_login_phoneno", activity.phone);
                PrefsUtils.putValue(activity,
                        "auto_login_password", activity.password);
                Login login = loginRet.result;
                AppConstants.setUserType(login.getUsertype());
                AppConstants.uuid = login.getUuid();
                AppConstants.regId = login.getId();
                PrefsUtils.putValue(activity, AppConstants.UUID_KEY,
                        AppConstants.uuid);
                User user = UserManager.getInstance().getCurrentUser();
                UserManager.getInstance().saveUser(user);
                user.setUuid(login.getUuid());
                user.setRegid(login.getId());
                user.setUsertype(login.getUsertype());
                UserManager.getInstance().saveUser(user);
                PrefsUtils.putValue(activity, AppConstants.IS_LOGIN_KEY,
                        true);
                PrefsUtils.putValue(activity, AppConstants.UUID_KEY,
                        AppConstants.uuid);
                PrefsUtils.putValue(activity, AppConstants.REG_ID_KEY,
                        AppConstants.regId);
                PrefsUtils.putValue(activity, "password",
                        activity.password);
                // This hands off to the next request; the userLogin throttle stays held until that
                // chain reaches a result.
                activity.loadUserInfo(AppConstants.uuid, AppConstants.regId);
            } else {
                ToastUtils.show(new StringBuilder(jsonObject.getString("message")).toString());
            }
        } catch (JSONException e) {
            // A parse error here is only printed; no toast is shown.
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(Throwable t, int errorNo, String strMsg) {
        ClickThrottle.remove("userLogin");
        ToastUtils.show(strMsg);
        DialogUtils.dismissWaiting();
    }
}
