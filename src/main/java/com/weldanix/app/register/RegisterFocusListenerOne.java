/*
 * Focus-change listener bound to RegisterActivity; its callback body is empty, so focus changes
 * trigger nothing.
 */
package com.weldanix.app.register;

import android.view.View;

final class RegisterFocusListenerOne implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    RegisterFocusListenerOne(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }
}
