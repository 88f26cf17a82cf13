/*
 * On click, shows a waiting dialog and posts the current user's regid, nickname and uuid to
 * "/radar/likeme.app", with SendCallback receiving the response. clearDialog is then dismissed
 * straight away rather than after the reply arrives.
 */
package com.weldanix.app.radar;

import android.view.View;

import com.weldanix.app.net.ApiClient;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.weight.DialogUtils;

final class LikeMeClickListener implements View.OnClickListener {

    LikeMeClickListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final void onClick(View view) {
        RadarFragment radarFragment = fragment;
        String regid = UserManager.getInstance().getUser2().getRegid();
        String uuid = UserManager.getInstance().getUser2().getUuid();
        String nickname = UserManager.getInstance().getUser2().getNickname();
        DialogUtils.showWaiting(radarFragment.getActivity());
        ApiClient apiClient = ApiClient.getInstance();
        SendCallback sendCallback = new SendCallback(radarFragment);
        // The params field belongs to the shared ApiClient instance, so it is replaced with a
        // fresh copy of commonParams before the user values are added.
        apiClient.params = new net.tsz.afinal.http.AjaxParams(ApiClient.commonParams);
        apiClient.params.put("regid", regid);
        apiClient.params.put("nickname", nickname);
        apiClient.params.put("uuid", uuid);
        apiClient.postRequest("/radar/likeme.app", apiClient.params, sendCallback);
        // clearDialog must exist here, since it is dismissed without a null check.
        fragment.clearDialog.dismiss();
    }
}
