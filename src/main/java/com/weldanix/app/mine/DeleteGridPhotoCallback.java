/*
 * Handles the reply to a photo delete request made from MineUpdateActivity. The server's message
 * is shown for any resultCode. Only on "1" is the activity's selectedPhoto removed from photos. If
 * hasUnuploadedPhoto then reports false, a new MineUpdatePhotoEntity(null, "") is appended, and
 * the grid adapter is refreshed.
 */
package com.weldanix.app.mine;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

/**
 * 删除照片回调
 */
final class DeleteGridPhotoCallback extends net.tsz.afinal.http.AjaxCallBack {
    final MineUpdateActivity activity;

    DeleteGridPhotoCallback(MineUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object t) {
        String result = (String) t;
        // The parent callback gets the reply before any local handling.
        super.onSuccess(result);
        DialogUtils.dismissWaiting();
        LogUtils.error("删除照片返回:" + result);
        try {
            JSONObject jo = new JSONObject(result);
            String resultCode = jo.getString("resultCode");
            // The toast is shown whatever resultCode holds; removal happens only on success. A
            // JSON error skips both.
            if (resultCode.equals("1")) {
                // 删除成功
            }
            String message = jo.getString("message");
            ToastUtils.show(message);
            if (!resultCode.equals("1")) {
                return;
            }

            // Removal is by equals, so nothing is removed if selectedPhoto is no longer in the
            // list.
            activity.photos.remove(activity.selectedPhoto);
            if (!MineUpdateActivity.hasUnuploadedPhoto(activity.photos)) {
                // Adding at index size() places the new entity at the end of the grid.
                activity.photos.add(activity.photos.size(), new MineUpdatePhotoEntity(null, ""));
            }
            activity.photoAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        LogUtils.error("删除照片返回:" + t);
        DialogUtils.dismissWaiting();
        // Shows a fixed network message whatever strMsg holds, and leaves the photo list
        // unchanged.
        ToastUtils.show("删除失败，请检查网络！");
    }
}
