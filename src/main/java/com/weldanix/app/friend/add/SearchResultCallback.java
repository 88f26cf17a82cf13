/*
 * Handles the response of the friend search started from the add-friend screen, and dismisses the
 * waiting dialog on both success and failure. The body is parsed as JSON. An empty or "[]" result
 * shows a full-width no-user dialog whose confirm button closes it. Any other result opens the
 * content activity with the activity's phone, nickname and the raw response. A parse failure,
 * including a body without a result key, shows the network-failure toast.
 */
package com.weldanix.app.friend.add;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weldanix.app.R;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class SearchResultCallback extends net.tsz.afinal.http.AjaxCallBack {

    private final AddFriendActivity activity;

    SearchResultCallback(AddFriendActivity addFriendActivity) {
        super();
        this.activity = addFriendActivity;
    }
    @Override
    public final void onFailure(Throwable throwable, int statusCode, String strMsg) {
        super.onFailure(throwable, statusCode, strMsg);
        DialogUtils.dismissWaiting();
        ToastUtils.show("加载失败，请检查网络！");
    }

    @Override
    public final void onSuccess(Object t) {
        String content = (String)t;
        super.onSuccess(t);
        DialogUtils.dismissWaiting();
        LogUtils.error("添加好友====" + content);
        JSONObject locJSONObject;
        try {
            locJSONObject = new JSONObject(content);
            LogUtils.error("result = " + locJSONObject.getString("result"));

            // Either an empty result string or the literal "[]" counts as no match.
            if(TextUtils.isEmpty(locJSONObject.getString("result")) || TextUtils.isEmpty(content) || locJSONObject.getString("result").equals("[]")) {
                // The dialog is stored on the activity so DismissDialogListener can reach and
                // close it later.
                activity.noUserDialog = new Dialog(activity, R.style.more_dialog);
                View inflater = LinearLayout.inflate(activity, R.layout.no_user_dialog, null);
                activity.noUserDialog.setContentView(inflater);
                activity.noUserDialog.setCanceledOnTouchOutside(true);
                ViewGroup.LayoutParams params = inflater.getLayoutParams();
                // This stretches the dialog content to the screen width stored in SettingPrefs.
                params.width = SettingPrefs.getWidthPixels();
                Button confirm = (Button)inflater.findViewById(R.id.confirmBt);
                confirm.setOnClickListener(new DismissDialogListener(activity));
                activity.noUserDialog.show();
            } else {
                // The whole response string is handed over, not only the result value.
                AddFriendContentActivity.start(activity, activity.phone, activity.nickname,content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show("加载失败，请检查网络！");
        }
    }
}
