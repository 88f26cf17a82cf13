/*
 * Focus-change listener kept on RegisterActivity; the empty callback means gaining or losing focus
 * does nothing.
 */
package com.weldanix.app.register;

import android.view.View;

final class RegisterFocusListenerThree implements View.OnFocusChangeListener {
    final RegisterActivity activity;

    RegisterFocusListenerThree(RegisterActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }
}
