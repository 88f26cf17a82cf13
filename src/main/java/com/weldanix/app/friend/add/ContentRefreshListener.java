/*
 * Restarts the search from page 1 on pull-to-refresh, passing true so the request callback treats
 * the load as a refresh and does not roll back currentPage.
 */
package com.weldanix.app.friend.add;

import android.support.v4.widget.SwipeRefreshLayout;

 final class ContentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

     private final AddFriendContentActivity activity;

     ContentRefreshListener(AddFriendContentActivity addFriendContentActivity) {
         this.activity = addFriendContentActivity;
     }

     public final void onRefresh() {
         if(!this.activity.loading) {
             this.activity.currentPage = 1;
             // Resetting pageSize to 10 lets the next load-more ask for page 2.
             this.activity.pageSize = 10;
             this.activity.loadData(this.activity.phoneno, this.activity.nickname, this.activity.currentPage, true);
         }
     }
 }
