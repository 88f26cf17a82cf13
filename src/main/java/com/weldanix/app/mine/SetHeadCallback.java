/*
 * Handles the reply to setting the avatar. On resultCode "1" it saves lastFragment as 1, sets the
 * "isupdate" flag, calls AppConstants.setFirstLaunch(true) and finishes the activity. Any other
 * code, or a network failure, shows a toast and leaves the activity open.
 */
package com.weldanix.app.mine;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.weight.ToastUtils;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 设置头像
 */
final class SetHeadCallback extends AjaxCallBack {

  SetHeadCallback(MineUpdateActivity activity) {
    this.activity = activity;
  }

  final MineUpdateActivity activity;

  @Override public final void onSuccess(Object obj) {
    String str = (String) obj;
    super.onSuccess(obj);
    LogUtils.error("设置头像返回:" + str);

    try {
      JSONObject jsonObject = new JSONObject(str);
      String resultCode = jsonObject.getString("resultCode");
      if (TextUtils.equals(resultCode, "1")) {
        // These preference writes and the launch flag are all made before finish() is called.
        SettingPrefs.putInt("lastFragment", 1);
        SettingPrefs.setFlag("isupdate");
        LogUtils.error("flag = " + SettingPrefs.getFlag("isupdate"));
        AppConstants.setFirstLaunch(true);
        activity.finish();
      } else {

        ToastUtils.show("修改用户资料失败");
      }
    } catch (JSONException e) {
      // A malformed body only prints the stack trace: no toast shows and the activity stays open.
      e.printStackTrace();
    }
  }

  @Override public final void onFailure(Throwable error, int errno, String strMsg) {
    super.onFailure(error, errno, strMsg);
    ToastUtils.show("修改失败，请检查网络");

  }
}
