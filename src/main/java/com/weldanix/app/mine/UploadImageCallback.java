/*
 * Completes an avatar image upload, closing the waiting dialog first. Only when data.a() is true
 * and resultCode is "1" does it show the success toast and read the id from "result". A false
 * data.a(), any other resultCode or a JSON error shows the failure toast.
 */
package com.weldanix.app.mine;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.d.a.b.o;
import com.d.a.c.n;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

/**
 * 上传图片
 */
final class UploadImageCallback implements n {

  UploadImageCallback(MineUpdateActivity activity) {
    this.activity = activity;
  }

  final MineUpdateActivity activity;

  @Override public final void a(o data, JSONObject response) {
    DialogUtils.dismissWaiting();
    if (data.a()) {
      try {
        if (response.getString("resultCode").equals("1")) {
          ToastUtils.show("图片上传成功!");
          String result = response.getString("result");
          LogUtils.error("图片的id 是=" + result);

          // An empty id still leaves the success toast showing, but nothing is passed to
          // bindAvatarPhoto.
          if (!TextUtils.isEmpty(result)) {
            // The returned id is bound together with the activity's avatarBitmap.
            MineUpdateActivity.bindAvatarPhoto(this.activity,
                this.activity.avatarBitmap,
                result);
          }
        } else {
          ToastUtils.show("图片上传失败!");
        }
      } catch (JSONException e) {
        e.printStackTrace();
        ToastUtils.show("图片上传失败!");
      }
    } else {
      DialogUtils.dismissWaiting();
      ToastUtils.show("图片上传失败!");
    }
  }
}
