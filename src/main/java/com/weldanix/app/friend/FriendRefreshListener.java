/*
 * Pull-to-refresh for FriendListFragment: reloads relation type 2 from page 1 with 10 rows and
 * replaces the list.
 */
package com.weldanix.app.friend;

import android.support.v4.widget.SwipeRefreshLayout;

import com.weldanix.app.friend.relation.RelationFetcher;

final class FriendRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FriendListFragment fragment;

    FriendRefreshListener(FriendListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // Ignored while a load is running; that load's callback hides the spinner when it
        // finishes.
        if (!fragment.loading) {
            fragment.page = 1;
            fragment.pageSize = 10;
            RelationFetcher.getInstance().fetchRelations(fragment.getActivity(),
                    2, fragment.page, fragment.pageSize,
                    fragment.new FriendListCallback(true));
        }
    }
}
