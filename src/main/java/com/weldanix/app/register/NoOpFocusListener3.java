/*
 * A third focus listener for the forgot-password screen; its onFocusChange body is empty, so focus
 * changes are ignored.
 */
package com.weldanix.app.register;

import android.view.View;

final class NoOpFocusListener3 implements View.OnFocusChangeListener {
    final ForgetPasswordActivity activity;

    NoOpFocusListener3(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
    }
}
