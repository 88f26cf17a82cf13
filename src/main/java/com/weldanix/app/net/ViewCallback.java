/*
 * Adapts a search response to a ViewRequest.ResultListener, handing back the views captured when
 * the request was made.
 */
package com.weldanix.app.net;

import android.view.View;

final class ViewCallback extends net.tsz.afinal.http.AjaxCallBack {
    private final ViewRequest.ResultListener listener;
    private final View views[];
    final ViewRequest owner;

    ViewCallback(ViewRequest owner, ViewRequest.ResultListener listener, View[] views) {
        this.owner = owner;
        this.listener = listener;
        this.views = views;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The raw callback type delivers Object; the cast assumes the response arrives as a String
        // and fails with ClassCastException otherwise.
        String userJson = (String) obj;
        this.listener.onSuccess(userJson, views);
    }

    @Override
    public final void onFailure(Throwable error, int statusCode, String msg) {
        // Only the message reaches the listener; the error and status code are dropped.
        this.listener.onError(msg);
    }
}
