/*
 * A text watcher that empties the login activity's password field each time the watched text
 * changes, so editing that text always leaves the password blank.
 */
package com.weldanix.app.register;

import android.text.Editable;
import android.text.TextWatcher;

final class ClearPasswordWatcher implements TextWatcher {
    final LoginActivity activity;

    ClearPasswordWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every change; passing null leaves the password field empty.
        activity.mPwdEt.setText(null);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
