/*
 * Pull-to-refresh handler that, unless a load is running, resets paging to page 1 with size 10 and
 * requests relations with a fresh callback that replaces the list.
 */
package com.weldanix.app.msg.chat.activity;

import com.weldanix.app.friend.relation.RelationFetcher;

final class RefreshListener
        implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final PickContactActivity activity;

    RefreshListener(PickContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        if (!this.activity.loading) {
            this.activity.page = 1;
            this.activity.pageSize = 10;
            RelationFetcher.getInstance().fetchRelations(this.activity, 3, this.activity.page, this.activity.pageSize, this.activity.new FocusListCallback(true));
        }
    }
}
