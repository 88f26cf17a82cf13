/*
 * Pull-to-refresh for FollowingFragment: requests page 1 of relation type 1 with 10 rows through
 * its FriendListCallback, passing true where the scroll listener passes false.
 */
package com.weldanix.app.friend;

import android.support.v4.widget.SwipeRefreshLayout;

import com.weldanix.app.friend.relation.RelationFetcher;

final class RelatedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FollowingFragment fragment;

    RelatedRefreshListener(FollowingFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // A refresh started during a running load is dropped instead of queued.
        if (!fragment.loading) {
            fragment.page = 1;
            fragment.pageSize = 10;
            RelationFetcher.getInstance().fetchRelations(fragment.getActivity(),
                    1, fragment.page,
                    fragment.pageSize, fragment.new FriendListCallback(true));
        }
    }
}
