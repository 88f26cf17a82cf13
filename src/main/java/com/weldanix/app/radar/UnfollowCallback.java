/*
 * Handles the server reply to an unfollow request. It closes the waiting dialog and shows the
 * server message. On result code 1 it sets the follow button back to its add state, clears the
 * three cached relation entries and posts an "update" event. A failed request only closes the
 * dialog and shows a network toast.
 */
package com.weldanix.app.radar;

import com.weldanix.app.R;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.MessageEvent;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

final class UnfollowCallback
        extends net.tsz.afinal.http.AjaxCallBack {

    final RadarInfoActivity activity;

    UnfollowCallback(RadarInfoActivity radarInfoButton) {
        super();
        this.activity = radarInfoButton;
    }

    @Override
    public final void onSuccess(Object obj) {
        String s = (String) obj;
        DialogUtils.dismissWaiting();
        LogUtils.error((new StringBuilder("tttt===")).append(s).toString());
        try {
            // Invalid JSON or a missing "message" is only logged; no toast appears.
            JSONObject jsonobject = new JSONObject(s);
            ToastUtils.show(jsonobject.getString("message"));
            // Unlike the follow reply, only result code "1" counts as success here.
            if ("1".equals(jsonobject.getString("resultCode"))) {
                //更新视图相关: 取消关注-->添加关注
                activity.photoIndex = 0;
                // With photoIndex at 0, RadarInfoClickListener calls follow on the next press.
                activity.addAttentionButton.setText("添加关注");
                // The stored sex picks the button style: 1 gives the male-styled drawable,
                // anything else the female-styled one.
                if (activity.sex == 1) {
                    activity.addAttentionButton.setBackgroundResource(R.drawable.man_focus_btn_select);
                } else
                    activity.addAttentionButton.setBackgroundResource(R.drawable.woman_focus_btn_select);

                //清空关注者缓存获取缓存，并刷新视图

                SettingPrefs.putString("getRelation_each", null);
                // Clearing all three cached entries before the event makes any view that reloads
                // on it fetch fresh relation data.
                SettingPrefs.putString("getRelation_mine", null);
                SettingPrefs.putString("getRelation_other", null);
                MessageEvent<String> messageEvent = new MessageEvent<String>("update","update");
                EventBus.getDefault().post(messageEvent);
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }

    @Override
    public final void onFailure(Throwable throwable, int i, String s) {
        // Every request failure shows the network-check message, whatever its code.
        DialogUtils.dismissWaiting();
        ToastUtils.show("取消关注失败,请检查网络设置!");
    }
}
