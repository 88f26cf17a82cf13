/*
 * Pull-to-refresh handler for the contact picker that restarts paging. It resets the activity to
 * page 1 with pageCount 10 and fetches relations again, passing a FetchCallback built with true.
 */
package com.weldanix.app.msg.chat.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.weldanix.app.friend.relation.RelationFetcher;

final class ContactsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final GroupPickContactsActivity activity;


    ContactsRefreshListener(GroupPickContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // Skipped while a fetch is already loading, so a refresh never overlaps a running request.
        if (!this.activity.isLoading) {
            this.activity.page = 1;
            this.activity.pageCount = 10;
            RelationFetcher.getInstance().fetchRelations(this.activity, 3, this.activity.page, this.activity.pageCount, this.activity.new FetchCallback(true));
        }
    }

}
