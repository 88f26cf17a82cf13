/*
 * Touch listener for RegisterActivity that hides the soft keyboard from the focused view on each
 * touch, unless the window's soft-input mode is already the hidden state.
 */
package com.weldanix.app.register;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 触摸时隐藏输入法
 */
final class HideKeyboardTouchListener implements View.OnTouchListener {
    final RegisterActivity activity;

    HideKeyboardTouchListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null) {
                activity.imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}
