/*
 * Handles a response for one picture upload from NewMyUpdateActivity. Any progress dialog is
 * closed first. If responseInfo.a() is true and the JSON has resultCode "1" with a non-empty
 * result, a MineUpdatePhotoEntity holding the bitmap and that id is appended to
 * photoAdapter.photos, the adapter is refreshed and adjustGridHeight is called. All other cases
 * show a failure toast, except that an empty result id shows the success toast but adds nothing.
 */
package com.weldanix.app.mine;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.ToastUtils;

/**
 * 上传照片结果回掉
 */
final class UploadResultCallback implements com.d.a.c.n {

    private final ProgressDialog dialog;
    private final Bitmap bitmap;
    final NewMyUpdateActivity activity;

    UploadResultCallback(NewMyUpdateActivity activity, ProgressDialog dialog, Bitmap bitmap) {
        this.activity = activity;
        this.dialog = dialog;
        this.bitmap = bitmap;
    }

    @Override
    public void a(com.d.a.b.o responseInfo, JSONObject response) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // When a() returns false the JSON is never read.
        if (responseInfo.a()) {
            try {
                String resultCode = response.getString("resultCode");
                if (resultCode.equals("1")) {
                    ToastUtils.show("图片上传成功!");
                    String pictureId = response.getString("result");
                    LogUtils.error("图片的id 是=" + pictureId);
                    // An empty id gives the success toast but no grid entry.
                    if (!TextUtils.isEmpty(pictureId)) {
                        MineUpdatePhotoEntity entity = new MineUpdatePhotoEntity();
                        entity.setBitmap(bitmap);
                        entity.setId(pictureId);
                        activity.photoAdapter.photos.add(entity);
                        activity.photoAdapter.notifyDataSetChanged();
                        activity.adjustGridHeight();
                    }
                } else {
                    ToastUtils.show("图片上传失败!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.show("图片上传失败!");
        }
    }

}
