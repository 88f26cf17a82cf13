/*
 * Handles the reply to the avatar change request. It closes the waiting dialog, stores the
 * activity's headUrl through AppConstants.setHead, and shows the server message when resultCode is
 * "1". A network failure closes the dialog and shows a toast without any follow-up call.
 */
package com.weldanix.app.mine;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.ApiClient;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 修改头像图片
 */
final class ModifyPhotoCallback extends AjaxCallBack {

  ModifyPhotoCallback(MineUpdateActivity activity) {
    this.activity = activity;
  }

  final MineUpdateActivity activity;

  @Override public final void onSuccess(Object obj) {
    String str = (String) obj;
    super.onSuccess(str);
    DialogUtils.dismissWaiting();
    // headUrl is stored before the reply is parsed, so it is set whatever resultCode says.
    AppConstants.setHead(this.activity.headUrl);

    try {
      JSONObject jsonObject = new JSONObject(str);
      String resultCode = jsonObject.getString("resultCode");
      if (resultCode.equals("1")) {
        ToastUtils.show(jsonObject.getString("message"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // photos must hold at least one entry. This ApiClient.setHead call with the first photo's id
    // and regid runs even when resultCode is not "1" or parsing failed.
    String id = this.activity.photos.get(0).getId();
    ApiClient.getInstance()
        .setHead(id, this.activity.regid, new SetHeadCallback(this.activity));

  }

  @Override public final void onFailure(Throwable error, int errno, String strMsg) {
    super.onFailure(error, errno, strMsg);
    DialogUtils.dismissWaiting();
    ToastUtils.show("修改失败，请检查网络");
  }
}
