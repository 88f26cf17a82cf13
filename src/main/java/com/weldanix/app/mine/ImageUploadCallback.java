/*
 * Handles the reply that supplies upload credentials for one picture, then starts the upload
 * itself. onStart shows a waiting dialog, and every reply closes it. On resultCode "1" the result
 * field is parsed as JSON holding filenameMap and uploadTokenMap, each read as a string and parsed
 * again. The values under activity.avatarName in both maps go, with the file and bitmap, to
 * NewMyUpdateActivity.uploadImage. Any other code shows an upload-failed toast.
 */
package com.weldanix.app.mine;

import android.graphics.Bitmap;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

/**
 * 获取上传凭证结果
 */
final class ImageUploadCallback extends net.tsz.afinal.http.AjaxCallBack {
    private final Bitmap bitmap;
    private final File file;
    final NewMyUpdateActivity activity;

    ImageUploadCallback(NewMyUpdateActivity activity, File file, Bitmap bitmap) {
        this.activity = activity;
        this.file = file;
        this.bitmap = bitmap;
    }

    @Override
    public void onSuccess(Object t) {
        String result = (String) t;
        DialogUtils.dismissWaiting();
        try {
            JSONObject object = new JSONObject(result);
            if (object.getString("resultCode").equals("1")) {
                // Each nested level is read with getString and then parsed again as its own
                // JSONObject.
                String data = object.getString("result");
                JSONObject jsonObject = new JSONObject(data);
                String filenameMap = jsonObject.getString("filenameMap");
                JSONObject jsonObject2 = new JSONObject(filenameMap);

                // avatarName must be a key in both maps. If it is missing, getString throws
                // JSONException and the upload never starts.
                String fileName = jsonObject2.getString(activity.avatarName);
                String uploadTokenMap = jsonObject.getString("uploadTokenMap");
                JSONObject jsonObject3 = new JSONObject(uploadTokenMap);
                String tokenName = jsonObject3.getString(activity.avatarName);

                NewMyUpdateActivity.uploadImage(activity, file, fileName, tokenName, bitmap);
            } else {
                ToastUtils.show("上传失败!");
            }
        } catch (JSONException e) {
            // A parse failure produces only a stack trace, with no toast, and the waiting dialog
            // is already closed.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        DialogUtils.dismissWaiting();
        ToastUtils.show("上传失败，请检查网络！");
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogUtils.showWaiting(activity);
    }
}
