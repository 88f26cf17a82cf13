/*
 * Handles pull-to-refresh on the mutual-follow list by restarting paging at page 1 with a callback
 * that replaces the list.
 */
package com.weldanix.app.friend;

import android.support.v4.widget.SwipeRefreshLayout;

import com.weldanix.app.friend.relation.RelationFetcher;

/**
 * 数据刷新
 *
 */
final class MutualRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final MutualFollowFragment fragment;

    MutualRefreshListener(MutualFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // Skipped while a load is pending, so a refresh never overlaps a scroll load or another
        // refresh.
        if (!fragment.loading) {
            fragment.page = 1;
            fragment.pageSize = 10; // 分页

            RelationFetcher.getInstance().fetchRelations(fragment.getActivity(), 3, fragment.page, fragment.pageSize, fragment.new FriendListCallback(true));
        }
    }
}
