/*
 * A touch listener for the forgot-password screen that hides the soft keyboard from the focused
 * view on any touch, unless the window's soft input mode equals the hidden state.
 */
package com.weldanix.app.register;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

final class ForgetTouchListener implements View.OnTouchListener {
    final ForgetPasswordActivity activity;

    ForgetTouchListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.getWindow()
                .getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                activity.imm.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}
