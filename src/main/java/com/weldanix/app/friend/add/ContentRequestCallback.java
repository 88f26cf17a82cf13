/*
 * Handles the HTTP response of a page load for the content activity. onStart marks the list busy
 * and sets the activity's loading flag. A failure or an empty body clears both, and for a
 * load-more request also decrements currentPage so the next pull retries the same page. A
 * non-empty body goes to setContentData with the same flag.
 */
package com.weldanix.app.friend.add;

import android.text.TextUtils;

import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.ToastUtils;

final class ContentRequestCallback extends net.tsz.afinal.http.AjaxCallBack {

    final AddFriendContentActivity activity;
    /**
     * True for a refresh from page 1; false for a load-more whose listener already advanced
     * currentPage before the request.
     */
    private final boolean showLoading;

    ContentRequestCallback(AddFriendContentActivity addFriendContentActivity, boolean showLoading) {
        super();
        this.activity = addFriendContentActivity;
        this.showLoading = showLoading;
    }

    @Override
    public final void onFailure(Throwable throwable, int statusCode, String strMsg) {
        this.activity.myRefreshListView.setLoading(false);
        this.activity.myRefreshListView.setRefreshing(false);
        this.activity.loading = false;
        if (!showLoading) {
            // This undoes the load-more increment: a failed request for page 3 sets currentPage
            // back to 2.
            this.activity.currentPage--;
        }
        ToastUtils.show("加载失败，请检查网络！");
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.activity.myRefreshListView.setLoading(true);
        this.activity.myRefreshListView.setRefreshing(true);
        this.activity.loading = true;
    }

    @Override
    public final void onSuccess(Object t) {
        String content = (String)t;
        activity.myRefreshListView.setLoading(false);
        activity.myRefreshListView.setRefreshing(false);
        LogUtils.error("添加好友====" + content);
        // loading is cleared here because setContentData, which clears it in finally, is never
        // reached on this path.
        if(TextUtils.isEmpty(content)) {
            activity.loading = false;
            if (!showLoading) {
                // Same rollback as on failure, for a response that arrived but had no body.
                activity.currentPage--;
            }
            ToastUtils.show("查找失败!");
            return;
        } else {
            activity.setContentData(content, showLoading);
        }

    }
}
