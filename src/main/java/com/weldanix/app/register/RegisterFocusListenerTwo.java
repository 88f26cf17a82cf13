/*
 * Focus-change listener holding RegisterActivity; its callback is empty, so no action follows any
 * focus change.
 */
package com.weldanix.app.register;

import android.view.View;

final class RegisterFocusListenerTwo implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    RegisterFocusListenerTwo(RegisterActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }
}
