/*
 * Drives paging for the contact picker: when scrolling stops with the last row at the bottom, it
 * shows a throttled end-of-list toast or requests the next page.
 */
package com.weldanix.app.msg.chat.activity;

import android.view.View;
import android.widget.AbsListView;

import com.weldanix.app.friend.relation.RelationFetcher;
import com.weldanix.app.weight.ToastUtils;

final class LoadMoreScrollListener
        implements android.widget.AbsListView.OnScrollListener {
    final PickContactActivity activity;

    LoadMoreScrollListener(PickContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {

    }

    @Override
    public final void onScrollStateChanged(AbsListView view,
                                           int scrollState) {
        // Only when scrolling has stopped and the last item is visible.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (view.getLastVisiblePosition() == view.getCount() - 1)) {
            View lastChild = view.getChildAt(view.getChildCount() - 1);
            // The last child's bottom may sit up to 10 px below the padded bottom edge and still
            // count; the loading flag blocks a second request while one runs.
            if (lastChild != null && (lastChild.getBottom() <= 10 + (view.getBottom() - view.getPaddingBottom()))
                    && (!this.activity.loading)) {
                //如果在往上拉的时候后台返回的数据比制定的少，说明没有更多数据了
                if (activity.pageSize < 10) {
                    // Reaching here means pageSize, which onLoaded overwrites with the fetcher's
                    // reported value, came back under 10, so no further page is requested.
                    long now = System.currentTimeMillis();
                    // Limits the toast to one per 2500 ms.
                    if (now - this.activity.lastNoMoreToast > 2500L) {
                        String str = "没有更多了!";
                        ToastUtils.show(str);
                        this.activity.lastNoMoreToast = now;
                    }
                } else {//未达到最后一页
                    // The page number advances before the request; the non-fresh callback appends
                    // its results instead of clearing the list.
                    this.activity.page = (1 + this.activity.page);
                    RelationFetcher.getInstance().fetchRelations(this.activity, 3, this.activity.page,
                            this.activity.pageSize, this.activity.new FocusListCallback(false));
                }
            }
        }
    }
}
