/*
 * Handles the server reply to a follow request from the user detail screen. It closes the waiting
 * dialog and shows the server message. On success it switches the screen to the followed state,
 * clears three cached relation entries in settings and posts an "update" event so subscribers
 * reload. A failure only closes the dialog and shows a toast.
 */
package com.weldanix.app.radar;

import com.weldanix.app.R;
import com.weldanix.app.tools.MessageEvent;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

final class FollowCallback extends net.tsz.afinal.http.AjaxCallBack {

    final RadarInfoActivity activity;

    FollowCallback(RadarInfoActivity radarInfoButton) {
        super();
        this.activity = radarInfoButton;
    }

    @Override
    public final void onSuccess(Object obj) {
        try {

            String s = (String) obj;
            DialogUtils.dismissWaiting();
            // A reply that is not valid JSON, or that lacks "message", throws before any toast and
            // is only logged.
            JSONObject jsonobject = new JSONObject(s);
            String s2 = jsonobject.getString("message");
            ToastUtils.show(s2);
            // A reply whose message says the user is already followed counts as success, so the
            // button still matches the server state.
            if ("1".equals(jsonobject.getString("resultCode"))
                    //或者提示已关注
                    || s2 != null && s2.contains("已关注")) {
                //更新视图相关: 关注-->取消关注
                activity.photoIndex = 1;
                // With photoIndex at 1, RadarInfoClickListener calls unfollow on the next press of
                // this button.
                activity.addAttentionButton.setText("取消关注");
                activity.addAttentionButton.setBackgroundResource(R.drawable.selector_gray_bg);
                //清空关注者缓存获取缓存，并刷新视图
                SettingPrefs.putString("getRelation_each", null);
                SettingPrefs.putString("getRelation_mine", null);
                SettingPrefs.putString("getRelation_other", null);
                // The event is posted after the caches are cleared, so subscribers that react to
                // it cannot read the old relation lists.
                MessageEvent<String> messageEvent = new MessageEvent<String>("update","update");
                EventBus.getDefault().post(messageEvent);
            }

        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }


    @Override
    public final void onFailure(Throwable throwable, int i, String s) {
        // The dialog is closed on the failure path too, so it does not stay up after a failed
        // request.
        DialogUtils.dismissWaiting();
        ToastUtils.show("关注失败");
    }
}
