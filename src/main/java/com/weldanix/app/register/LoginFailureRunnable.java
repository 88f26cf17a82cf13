/*
 * Runs on the UI thread when loading chat groups, conversations or contacts fails after the chat
 * login. It logs the app out and shows a long failure toast.
 */
package com.weldanix.app.register;

import android.widget.Toast;

import com.weldanix.app.App;
import com.weldanix.app.R;

final class LoginFailureRunnable implements Runnable {
    final LoginEmCallback callback;

    LoginFailureRunnable(LoginEmCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        App.getInstance().logout(null);
        Toast.makeText(callback.activity.getApplicationContext(),
                R.string.login_failure_failed, Toast.LENGTH_LONG).show();
    }
}
