/*
 * Refilters FriendListFragment on each edit of the search box.
 */
package com.weldanix.app.friend;

import android.text.Editable;
import android.text.TextWatcher;

final class FriendSearchTextWatcher implements TextWatcher {
    final FriendListFragment fragment;

    FriendSearchTextWatcher(FriendListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence cs, int start, int before, int count) {
        // cs holds the whole current text, not just the changed part, so each call filters from
        // scratch.
        fragment.filterFriends(cs.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
