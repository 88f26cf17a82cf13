/*
 * Starts a user search by phone number as soon as it is constructed and reports the result, with
 * the given views, through ResultListener.
 */
package com.weldanix.app.net;

import android.view.View;

import com.weldanix.app.user.UserManager;

public final class ViewRequest {

    public ViewRequest(String phoneno, ResultListener listener, View... views) {
        // The empty nickname is omitted by searchUser and indStart is 1; getUser() must return a
        // user or this throws NullPointerException.
        ApiClient.getInstance().searchUser(phoneno, "", 1, UserManager.getInstance().getUser().getRegid(), new ViewCallback(this, listener, views));
    }

    public interface ResultListener {
    	
        public void onSuccess(String result, View... views);

        public void onError(String result);
    }
}
