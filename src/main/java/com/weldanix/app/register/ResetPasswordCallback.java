/*
 * Handles the reply to a password reset on the forgot-password screen. Every reply releases the
 * resetPwd throttle and dismisses the waiting dialog. resultCode 1 shows the server message and
 * closes the screen, while any other code only shows the message. A parse error or a failed
 * request shows a fixed toast.
 */
package com.weldanix.app.register;

import android.util.Log;

import com.weldanix.app.tools.ClickThrottle;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ResetPasswordCallback extends net.tsz.afinal.http.AjaxCallBack {
    final ForgetPasswordActivity activity;

    ResetPasswordCallback(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object t) {
        String json = (String) t;
        // The reply goes to the base class before any local handling.
        super.onSuccess(json);
        ClickThrottle.remove("resetPwd");
        DialogUtils.dismissWaiting();
        Log.d("t---------1", json);
        try {
            JSONObject res = new JSONObject(json);
            if (res.getString("resultCode").equals("1")) {
                ToastUtils.show(res.getString("message"));
                activity.finish();
            } else {
                ToastUtils.show(res.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show("数据解析失败！");
        }
    }

    @Override
    public final void onFailure(Throwable t, int errorNo, String strMsg) {
        ClickThrottle.remove("resetPwd");
        DialogUtils.dismissWaiting();
        ToastUtils.show("加载失败，请检查网络！");
    }
}
