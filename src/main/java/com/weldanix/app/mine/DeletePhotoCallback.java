/*
 * Handles the reply to deleting one photo from NewMyUpdateActivity's grid; the photo is bound at
 * construction. After closing the waiting dialog and logging the reply, it shows the server
 * message, removes the entity from photoAdapter.photos, refreshes the adapter and calls
 * adjustGridHeight.
 */
package com.weldanix.app.mine;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

/**
 * 删除照片返回结果
 */
final class DeletePhotoCallback extends net.tsz.afinal.http.AjaxCallBack {
    private final MineUpdatePhotoEntity entity;
    final NewMyUpdateActivity activity;

    DeletePhotoCallback(NewMyUpdateActivity activity, MineUpdatePhotoEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onSuccess(Object t) {
        String result = (String) t;
        DialogUtils.dismissWaiting();
        LogUtils.error("删除照片返回:" + result);
        try {
            JSONObject jo = new JSONObject(result);
            String resultCode = jo.getString("resultCode");
            if (resultCode.equals("1")) {
                // 删除成功
            }
            String message = jo.getString("message");
            ToastUtils.show(message);
            // Runs for any resultCode once both keys parse. Only a JSON error leaves the entity in
            // the list.
            activity.photoAdapter.photos.remove(entity);
            activity.photoAdapter.notifyDataSetChanged();
            activity.adjustGridHeight();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        LogUtils.error("删除照片返回:" + t);
        DialogUtils.dismissWaiting();
        // On a network failure the entity stays in the grid.
        ToastUtils.show("删除失败，请检查网络！");
    }
}
