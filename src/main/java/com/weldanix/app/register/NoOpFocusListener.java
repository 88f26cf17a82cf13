/*
 * A focus listener for the forgot-password screen whose onFocusChange does nothing, so focus
 * changes on its view trigger no action.
 */
package com.weldanix.app.register;

import android.view.View;

final class NoOpFocusListener implements View.OnFocusChangeListener {
    final ForgetPasswordActivity activity;

    NoOpFocusListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
    }
}
