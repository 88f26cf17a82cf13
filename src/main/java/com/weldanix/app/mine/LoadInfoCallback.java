/*
 * Handles the profile request's reply. When resultCode is the string "1", it hands the parsed
 * object to MineFragment.applyUserInfo and then caches the raw JSON under "mineInfoData" in
 * SettingPrefs.
 */
package com.weldanix.app.mine;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.tools.SettingPrefs;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 获取个人信息
 */
final class LoadInfoCallback extends AjaxCallBack {

  LoadInfoCallback(MineFragment mineFragment) {
    this.fragment = mineFragment;
  }

  final MineFragment fragment;

  @Override public final void onSuccess(Object t) {
    String userInfo = (String) t;
    Log.e(" 个人主页  loadData", userInfo);
    try {
      JSONObject object = new JSONObject(userInfo);
      String resultCode = object.getString("resultCode");
      if ("1".equals(resultCode)) {
        MineFragment.applyUserInfo(this.fragment, object);
        SettingPrefs.putString("mineInfoData", userInfo);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * A failed request leaves both the fragment and the cached JSON untouched.
   */
  @Override public final void onFailure(Throwable t, int errno, String strMsg) {
  }
}
