/*
 * Handles the reply to a send request: both paths close the waiting dialog first; failure shows a
 * network-error toast, and success parses the body as JSON, toasting only when resultCode reads as
 * 1.
 */
package com.weldanix.app.radar;

import android.text.TextUtils;

import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class SendCallback extends net.tsz.afinal.http.AjaxCallBack {
    final RadarFragment radarActivity;

    SendCallback(RadarFragment radarFragment) {
        super();
        radarActivity = radarFragment;
    }

    @Override
    public void onFailure(Throwable arg0, int arg1, String arg2) {
        DialogUtils.dismissWaiting();
        ToastUtils.show("发送失败，请检查网络设置!");
    }

    @Override
    public void onSuccess(Object arg0) {
        String t = (String) arg0;
        DialogUtils.dismissWaiting();
        LogUtils.error("t====" + t);
        try {
            JSONObject obj = new JSONObject(t);
            if (TextUtils.equals(obj.getString("resultCode"), "1")) {
                ToastUtils.show("发送成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
