/*
 * Loads the next page of search results when the list is pulled up, using paging state kept on the
 * content activity. It asks for a new page only while no load is running and pageSize is at least
 * 10. Otherwise, past page 1, it shows a rate-limited "no more" toast.
 */
package com.weldanix.app.friend.add;

import com.weldanix.app.weight.RefreshLayout;
import com.weldanix.app.weight.ToastUtils;

 final class ContentLoadMoreListener implements RefreshLayout.OnLoadListener {

     private final AddFriendContentActivity activity;

     ContentLoadMoreListener(AddFriendContentActivity addFriendContentActivity) {
         this.activity = addFriendContentActivity;
     }

     public final void onLoad() {
         if(!this.activity.loading) {
             if(this.activity.pageSize >= 10) {
                 this.activity.currentPage = this.activity.currentPage + 1;
                 this.activity.loadData(this.activity.phoneno, this.activity.nickname, this.activity.currentPage, false);
             } else if(this.activity.currentPage > 1) {
                 long timemillis = System.currentTimeMillis();
                 // There is at most one toast per 2500 ms: a pull 1000 ms after the last toast
                 // shows nothing and leaves lastToast as it was.
                 if(timemillis - this.activity.lastToast > 2500L) {
                     ToastUtils.show("没有更多了!");
                     this.activity.lastToast = timemillis;
                 }
             }
         }
     }
 }
