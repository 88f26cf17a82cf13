/*
 * Loads the next page of the mutual-follow list when a scroll comes to rest at the very bottom.
 * Once the last reply reported fewer than 10 entries, it shows a throttled "no more" toast
 * instead.
 */
package com.weldanix.app.friend;

import android.view.View;
import android.widget.AbsListView;

import com.weldanix.app.friend.relation.RelationFetcher;
import com.weldanix.app.weight.ToastUtils;

/**
 * 数据刷新
 *
 */
final class MutualScrollListener implements AbsListView.OnScrollListener {

    final MutualFollowFragment fragment;

    MutualScrollListener(MutualFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // On an empty list both sides are -1, but getChildAt(-1) then returns null and the next
        // check stops it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            View lastChildView = view.getChildAt(view.getChildCount() - 1);
            // The last row's bottom may sit up to 10 px below the padded bottom edge and still
            // count as reaching the end.
            if (lastChildView != null && lastChildView.getBottom() <= view.getBottom() - view.getPaddingBottom() + 10) {
                if (!fragment.loading) {
                    if (fragment.pageSize >= 10) {
                        // 是否可以加载
                        fragment.page += 1; // 分页
                        // Page is raised before the request; FriendListCallback(false) appends the
                        // reply, and its onFailed lowers page again, e.g. a failed page 3 leaves
                        // page at 2.
                        RelationFetcher.getInstance().fetchRelations(fragment.getActivity(), 3, fragment.page, fragment.pageSize, fragment.new FriendListCallback(false));
                    } else {
                        long timeMillis = System.currentTimeMillis();
                        // Shows the toast at most once per 2500 ms.
                        if (timeMillis - fragment.lastToastTime > 2500) {
                            ToastUtils.show("没有更多了!");
                            fragment.lastToastTime = timeMillis;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
