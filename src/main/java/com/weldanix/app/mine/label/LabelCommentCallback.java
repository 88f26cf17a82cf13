/*
 * Handles the HTTP response to posting a label comment from OtherLabelActivity. Success and
 * failure both close the waiting dialog first. An empty body shows a failure toast. A JSON body
 * with resultCode "1" sets the shared AppConstants.enabled flag, shows the server message and
 * finishes the activity.
 */
package com.weldanix.app.mine.label;

import android.text.TextUtils;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class LabelCommentCallback extends net.tsz.afinal.http.AjaxCallBack {
    final OtherLabelActivity activity;

    LabelCommentCallback(final OtherLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final Object result) {
        super.onSuccess(result);
        // The dialog is dismissed before any parsing, so it closes on every success path,
        // including malformed JSON.
        DialogUtils.dismissWaiting();
        final String results = (String) result;
        if (TextUtils.isEmpty(results)) {
            ToastUtils.show("评价失败!");
        } else {
            try {
                final JSONObject json = new JSONObject(results);
                // getString throws JSONException when the key is absent; the catch below only logs
                // it, so the activity stays open with no toast.
                final String resultCode = json.getString("resultCode");
                // Any code other than "1" leaves the screen open and shows nothing.
                if (resultCode.equals("1")) {
                    AppConstants.enabled = true;
                    final String message = json.getString("message");
                    ToastUtils.show(message);
                    activity.finish();
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onFailure(final Throwable t, final int errorNo, final String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        DialogUtils.dismissWaiting();
        ToastUtils.show("评价失败,请检查网络设置!");
    }
}
