/*
 * Loads the next page of FriendListFragment's relations when the list comes to rest with its last
 * row fully on screen. It stops asking once a page comes back short and then shows a throttled
 * "没有更多了!" toast instead.
 */
package com.weldanix.app.friend;

import android.view.View;
import android.widget.AbsListView;

import com.weldanix.app.friend.relation.RelationFetcher;
import com.weldanix.app.weight.ToastUtils;

final class FriendScrollListener implements AbsListView.OnScrollListener {
    final FriendListFragment fragment;

    FriendScrollListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Only runs when the last adapter item is the last visible one.
            if ((view.getLastVisiblePosition() == (view.getCount() - 1))) {
                View bottomChildView = view.getChildAt(view
                        .getChildCount() - 1);
                // The last child must end no more than 10 px below the padded bottom edge, e.g.
                // bottom 1000 and padding 20 allow up to 990.
                if (bottomChildView != null && bottomChildView.getBottom() <= view.getBottom() - view.getPaddingBottom() + 10) {
                    if (!fragment.loading) {
                        // A reported pageSize under 10 means the last page was short, so no
                        // further request is made.
                        if (fragment.pageSize >= 10) {
                            // The page is advanced before the request; FriendListCallback's
                            // onFailed with clearOnResult false steps it back.
                            fragment.page++;
                            RelationFetcher.getInstance().fetchRelations(fragment.getActivity(),
                                    2, fragment.page,
                                    fragment.pageSize, fragment.new FriendListCallback(false));
                        } else {
                            long current = System.currentTimeMillis();
                            // Throttles the toast: one at t suppresses another at t + 2000 ms, and
                            // one at t + 2600 ms is shown.
                            if (current - fragment.lastToastTime > 2500L) {
                                ToastUtils.show("没有更多了!");
                                fragment.lastToastTime = current;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
    }
}
