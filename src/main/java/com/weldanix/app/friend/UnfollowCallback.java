/*
 * Handles the server reply to an unfollow request from OtherHomepageActivity. Only resultCode "1"
 * counts as success. It then sets attentionState to 0 and shows "添加关注" with a background chosen by
 * the activity's sex. It also nulls the stored relation entries and posts an "update" event so
 * subscribed lists reload.
 */
package com.weldanix.app.friend;

import com.weldanix.app.R;
import com.weldanix.app.tools.MessageEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

final class UnfollowCallback extends net.tsz.afinal.http.AjaxCallBack {
    final OtherHomepageActivity activity;

    UnfollowCallback(OtherHomepageActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        String message = (String) o;
        // The base onSuccess runs before the dialog is dismissed and the raw reply is logged.
        super.onSuccess(message);
        DialogUtils.dismissWaiting();
        LogUtils.error("tttt===" + message);
        try {
            JSONObject jsobj = new JSONObject(message);
            // A missing "message" or "resultCode" throws before any state change; the catch only
            // prints the stack trace.
            String tip = jsobj.getString("message");
            ToastUtils.show(tip);
            if ("1".equals(jsobj.getString("resultCode"))) {
                activity.attentionState = 0;
                activity.attentionText.setText("添加关注");
                // Same rule as the profile load: sex 1 gets the man drawable, any other value the
                // woman drawable.
                if(activity.sex == 1){
                    activity.attentionText.setBackgroundResource(R.drawable.man_focus_btn_select);
                }else{
                    activity.attentionText.setBackgroundResource(R.drawable.woman_focus_btn_select);
                }
                // These three stored relation results no longer match the new state, so they are
                // nulled.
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
        DialogUtils.dismissWaiting();
        // Unlike FollowCallback, this shows the library's strMsg and does not call
        // super.onFailure.
        ToastUtils.show(strMsg);
    }
}
