/*
 * The chat login callback posts this runnable to the UI thread when login fails. It shows a short
 * toast of the localized login-failed text followed by the error message.
 */
package com.weldanix.app.register;

import android.widget.Toast;

import com.weldanix.app.R;

final class FailureToastRunnable implements Runnable {
    final LoginEmCallback callback;
    private final String message;

    FailureToastRunnable(LoginEmCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity.getApplicationContext(),
                new StringBuilder(String.valueOf((callback.activity.getString(R.string.Login_failed)))).append(message).toString(), Toast.LENGTH_SHORT).show();
    }
}
