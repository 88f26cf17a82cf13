/*
 * Handles the server reply to a forgot-password verification-code request. Every reply releases
 * the getCode click throttle and dismisses the waiting dialog. On resultCode 1 it stores the phone
 * number and code from the nested result on the activity and starts the sixty-second resend
 * countdown. Any other code only shows the server message.
 */
package com.weldanix.app.register;

import android.util.Log;

import com.weldanix.app.tools.ClickThrottle;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ForgetGetCodeCallback extends net.tsz.afinal.http.AjaxCallBack {
    final ForgetPasswordActivity activity;

    ForgetGetCodeCallback(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object t) {
        String json = (String) t;
        // The throttle is released before parsing, so the user can request again even when the
        // reply fails to parse.
        ClickThrottle.remove("getCode");
        DialogUtils.dismissWaiting();
        Log.d("t---------1", json);
        try {
            JSONObject res = new JSONObject(json);
            if (res.getString("resultCode").equals("1")) {
                // The result field holds a JSON string, so it is parsed a second time.
                JSONObject getcodeInfo = new JSONObject(res.getString("result"));
                // 获取code
                activity.expectedPhone = getcodeInfo.getString("phoneno");
                activity.expectedCode = getcodeInfo.getString("code");
                ToastUtils.show(res.getString("message"));
                activity.countDownTimer.start();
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
        ClickThrottle.remove("getCode");
        DialogUtils.dismissWaiting();
        ToastUtils.show("加载失败，请检查网络！");
    }
}
