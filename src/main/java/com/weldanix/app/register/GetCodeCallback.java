/*
 * Handles the server reply to a verification-code request for RegisterActivity. On success it
 * copies the returned phone number and code into the activity and starts its countdown timer.
 * Every outcome clears the "getCode" click throttle and the waiting dialog, so the user can ask
 * for a code again.
 */
package com.weldanix.app.register;

import android.util.Log;

import com.weldanix.app.tools.ClickThrottle;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class GetCodeCallback extends net.tsz.afinal.http.AjaxCallBack {
    final RegisterActivity activity;

    GetCodeCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        // Released first so a new request is allowed whatever the reply contains, even text that
        // cannot be parsed.
        ClickThrottle.remove("getCode");
        String result = (String) response;
        DialogUtils.dismissWaiting();

        Log.d("t---------1", result);
        try {
            JSONObject jsonObject01 = new JSONObject(result);
            if (jsonObject01.getString("resultCode").equals("1")) {// 返回结果运行正常

                // The "result" field holds a JSON object as a string, so it is parsed a second
                // time.
                JSONObject jsonObject2 = new JSONObject(jsonObject01.getString("result"));
                activity.phoneNumber = jsonObject2.getString("phoneno");
                activity.verifyCode = jsonObject2.getString("code");
                activity.countDownTimer.start();// 获取验证码后开始倒计时
                ToastUtils.show(jsonObject01.getString("message"));

            } else {
                ToastUtils.show(jsonObject01.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show("数据解析失败！");
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        ClickThrottle.remove("getCode");
        DialogUtils.dismissWaiting();
        ToastUtils.show("加载失败，请检查网络！");
    }
}
