/*
 * Handles a NewMyUpdateActivity server reply, which is JSON carrying resultCode and message
 * fields. Every reply closes the waiting dialog. On resultCode "1" it shows the message and, if
 * the activity has any photos, sends the first photo's id and AppConstants.regId to
 * ApiClient.setHead, with SetAvatarCallback handling the next step. Any other code only shows the
 * message. A network failure shows the error text passed to onFailure.
 */
package com.weldanix.app.mine;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.ApiClient;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

final class ChangeAvatarCallback extends net.tsz.afinal.http.AjaxCallBack {
    final NewMyUpdateActivity activity;

    ChangeAvatarCallback(NewMyUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object t) {
        // The response body arrives as an Object and is cast to String, so a body of any other
        // type throws ClassCastException.
        String result = (String) t;
        DialogUtils.dismissWaiting();
        JSONObject jo;
        try {
            jo = new JSONObject(result);
            String resultCode = jo.getString("resultCode");
            if (resultCode.equals("1")) {
                String message = jo.getString("message");
                ToastUtils.show(message);
                // With an empty photo list the chain stops after the toast, and SetAvatarCallback
                // never runs.
                if (!activity.photos.isEmpty()) {
                    String pictureId = ((MineUpdatePhotoEntity) activity.photos.get(0)).getId();
                    ApiClient.getInstance().setHead(pictureId, AppConstants.regId, new SetAvatarCallback(activity));
                }
            } else {
                String message = jo.getString("message");
                ToastUtils.show(message);
            }
        } catch (JSONException e) {
            // A parse error or a missing key is only logged. No toast is shown, though the waiting
            // dialog has already been closed.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        DialogUtils.dismissWaiting();
        ToastUtils.show(strMsg);
    }
}
