/*
 * Handles the reply to ApiClient.setHead, started by ChangeAvatarCallback. On resultCode "1" it
 * stores lastFragment 1, sets the isupdate flag, marks first launch as true, saves IS_EXIST_KEY as
 * true, and finishes NewMyUpdateActivity with RESULT_OK. Any other code shows a failure toast and
 * leaves the activity open.
 */
package com.weldanix.app.mine;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.weight.ToastUtils;

/**
 * 设置头像结果
 */
final class SetAvatarCallback extends net.tsz.afinal.http.AjaxCallBack {
    final NewMyUpdateActivity activity;

    SetAvatarCallback(NewMyUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object t) {
        String result = (String) t;
        LogUtils.error("设置头像返回:" + result);
        try {
            JSONObject jo = new JSONObject(result);
            String resultCode = jo.getString("resultCode");
            if (TextUtils.equals(resultCode, "1")) {
                SettingPrefs.putInt("lastFragment", 1);
                SettingPrefs.setFlag("isupdate");
                LogUtils.error("flag = " + SettingPrefs.getFlag("isupdate"));
                AppConstants.setFirstLaunch(true);
                // Boolean.valueOf boxes the flag for PrefsUtils.putValue's parameter.
                PrefsUtils.putValue(activity, AppConstants.IS_EXIST_KEY, Boolean.valueOf(true));
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                ToastUtils.show("修改用户资料失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        // Shows the error text passed to onFailure as is, and the activity stays open.
        ToastUtils.show(strMsg);
    }
}
