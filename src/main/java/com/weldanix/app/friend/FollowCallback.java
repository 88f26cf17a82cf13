/*
 * Handles the server reply to a follow request from OtherHomepageActivity. A resultCode of "1", or
 * a message containing "已关注", is treated as followed. It then sets attentionState to 1, switches
 * the button to "取消关注" with the gray background, nulls the stored relation entries and posts an
 * "update" event so subscribed lists reload.
 */
package com.weldanix.app.friend;

import com.weldanix.app.R;
import com.weldanix.app.tools.MessageEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

final class FollowCallback extends net.tsz.afinal.http.AjaxCallBack {
    final OtherHomepageActivity activity;

    FollowCallback(OtherHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        String message = (String) o;
        // Dismissed before parsing, so the waiting dialog also closes when the body is not valid
        // JSON.
        DialogUtils.dismissWaiting();
        try {
            JSONObject jsobj = new JSONObject(message);
            // getString throws JSONException when the key is absent; the catch below then skips
            // every state change.
            String tip = jsobj.getString("message");
            ToastUtils.show(tip);
            if ("1".equals(jsobj.getString("resultCode"))
                    || (tip != null && tip.contains("已关注"))) {
                activity.attentionState = 1;
                activity.attentionText.setText("取消关注");
                activity.attentionText.setBackgroundResource(R.drawable.selector_gray_bg);
                // These three stored relation results no longer match the new follow state, so
                // they are nulled.
                SettingPrefs.putString("getRelation_each", null);
                SettingPrefs.putString("getRelation_mine", null);
                SettingPrefs.putString("getRelation_other", null);

                EventBus.getDefault().post(new MessageEvent<>("update", "update"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(Throwable t, int errorNo, String strMsg) {
        // super.onFailure runs first; the toast is fixed text, so strMsg is not shown to the user.
        super.onFailure(t, errorNo, strMsg);
        DialogUtils.dismissWaiting();
        ToastUtils.show("关注失败,请检查网络设置!");
    }
}
