/*
 * Passes every change of the mutual list's search text to MutualFollowFragment.filter, so the rows
 * update on each keystroke; the before and after callbacks do nothing.
 */
package com.weldanix.app.friend;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监听过滤事件
 *
 */
final class MutualSearchWatcher implements TextWatcher {

    final MutualFollowFragment fragment;

    MutualSearchWatcher(MutualFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        // filter needs a String for its indexOf and equals matching.
        fragment.filter(s.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
