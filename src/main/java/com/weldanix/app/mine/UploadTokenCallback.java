package com.weldanix.app.mine;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 获取上传文件名和凭证
 */
final class UploadTokenCallback extends AjaxCallBack {

  UploadTokenCallback(MineUpdateActivity activity) {
    this.activity = activity;
  }

  final MineUpdateActivity activity;

  /**
   * The token response nests JSON inside strings. "result" is parsed again, and so are its
   * "filenameMap" and "uploadTokenMap" members. Both maps are keyed by the activity's avatarName.
   */
  @Override public final void onSuccess(Object obj) {
    String tokenStr = (String) obj;
    super.onSuccess(tokenStr);
    try {
      JSONObject jsonObject = new JSONObject(tokenStr);
      if (jsonObject.getString("resultCode").equals("1")) {
        String result = jsonObject.getString("result");
        JSONObject jsonObject2 = new JSONObject(result);
        String filenameMapString = jsonObject2.getString("filenameMap");

        JSONObject jsonObject3 = new JSONObject(filenameMapString);

        // A missing avatarName key throws here and ends in the catch below, which closes the
        // waiting dialog and reports the failure.
        String filename = jsonObject3.getString(this.activity.avatarName);

        String uploadTokenMap_string = jsonObject2.getString("uploadTokenMap");

        JSONObject jsonObject4 = new JSONObject(uploadTokenMap_string);

        String qiniutokeString = jsonObject4.getString(this.activity.avatarName);
        // The upload uses the server-chosen filename and token for the same avatarName.
        MineUpdateActivity.uploadFile(this.activity, this.activity.avatarFile, filename,
            qiniutokeString);
      } else {
        // The waiting dialog is closed on this branch and on a parse failure. On success it stays up for the upload.
        DialogUtils.dismissWaiting();
        ToastUtils.show("上传失败!");
      }
    } catch (JSONException e) {
      e.printStackTrace();
      DialogUtils.dismissWaiting();
      ToastUtils.show("上传失败!");
    }
  }

  @Override public final void onFailure(Throwable error, int errno, String strMsg) {
    super.onFailure(error, errno, strMsg);
    DialogUtils.dismissWaiting();
    ToastUtils.show("上传失败，请检查网络！");
  }
}
