/*
 * Scroll listener that loads more contacts for the picker. When scrolling stops with the last item
 * fully in view and no fetch running, it asks RelationFetcher for the next page. If pageCount has
 * dropped below 10, it instead shows a no-more toast at most once every 2500 ms.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.AbsListView;

import com.weldanix.app.friend.relation.RelationFetcher;
import com.weldanix.app.weight.ToastUtils;

final class ContactsScrollListener implements AbsListView.OnScrollListener {
    final GroupPickContactsActivity activity;


    ContactsScrollListener(GroupPickContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load the next page once the list has settled at its last item
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && view.getChildCount() > 0 && view.getChildAt(view.getChildCount() - 1).getBottom() <= (view.getBottom() - view.getPaddingBottom()) + 10 && !this.activity.isLoading) {
            // The last child's bottom may sit up to 10 px below the padded bottom edge. While
            // pageCount is at least 10, the page number is advanced and the next page is requested
            // with a FetchCallback built with false.
            if (this.activity.pageCount >= 10) {
                GroupPickContactsActivity groupPickContactsActivity = this.activity;
                groupPickContactsActivity.page++;
                RelationFetcher.getInstance().fetchRelations(this.activity, 3, this.activity.page, this.activity.pageCount, this.activity.new FetchCallback(false));
                return;
            }
            // For example, with lastRefreshTime 1000 and now 3000 the gap is 2000, so no toast
            // appears. At 3600 the gap is 2600, so the toast shows and 3600 is stored.
            long nowTime = System.currentTimeMillis();
            if (nowTime - this.activity.lastRefreshTime > 2500) {
                ToastUtils.show("没有更多了!");
                this.activity.lastRefreshTime = nowTime;
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
