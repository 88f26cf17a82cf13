/*
 * LoginEmCallback posts this runnable to the UI thread after a chat login succeeds; it shows the
 * given message as a long toast.
 */
package com.weldanix.app.register;

import android.widget.Toast;

final class SuccessToastRunnable implements Runnable {
    final LoginEmCallback callback;
    private final String message;

    SuccessToastRunnable(LoginEmCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity.getApplicationContext(), message, Toast.LENGTH_LONG)
                .show();
    }
}
