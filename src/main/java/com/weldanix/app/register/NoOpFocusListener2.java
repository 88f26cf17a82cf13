/*
 * A second focus listener for the forgot-password screen; its onFocusChange is empty, so gaining
 * or losing focus has no effect.
 */
package com.weldanix.app.register;

import android.view.View;

final class NoOpFocusListener2 implements View.OnFocusChangeListener {
    final ForgetPasswordActivity activity;

    NoOpFocusListener2(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
    }
}
