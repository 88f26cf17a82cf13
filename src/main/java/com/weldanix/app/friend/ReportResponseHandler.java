/*
 * Handles the reply to a report submission. A successful reply shows its "message" value if
 * present and always finishes ReportActivity, even when the body is not JSON. A failure shows the
 * library's error text and leaves the activity open.
 */
package com.weldanix.app.friend;

import org.json.JSONException;
import org.json.JSONObject;

import com.weldanix.app.weight.ToastUtils;

final class ReportResponseHandler extends net.tsz.afinal.http.AjaxCallBack {
    final ReportActivity activity;

    ReportResponseHandler(ReportActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        String message = (String) o;

        try {
            JSONObject obj = new JSONObject(message);
            // "message" is optional; without it the activity still closes, but without a toast.
            if (obj.has("message")) {
                ToastUtils.show(obj.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // finish runs in finally, so a parse error still closes the screen.
            activity.finish();
        }
    }

    @Override
    public final void onFailure(Throwable t, int errorNo, String strMsg) {
        ToastUtils.show(strMsg);
    }
}
