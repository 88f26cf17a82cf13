/*
 * A guarded version of the group refresh: it updates the badge and, when currentIndex is 1, the
 * chat fragment. Any Exception is caught and logged, so it does not escape run.
 */
package com.weldanix.app;

import com.easemob.util.EMLog;

    final class SafeRefreshRunnable implements Runnable {
    	SafeRefreshRunnable(MainActivity.GroupChangeListener handler){
    		this.handler = handler;
    	}
    	private final MainActivity.GroupChangeListener handler;
        public final void run() {
            try {
                // refresh unread count
            	handler.mainActivity.updateUnreadBadge();
                if (handler.mainActivity.currentIndex == 1) {
                	handler.mainActivity.chatFragment.refresh();
                }
            } catch (Exception e) {
                // Only the message is logged, under the tag "MainActivity"; the stack trace is not
                // recorded.
                EMLog.e("MainActivity", "refresh exception " + e.getMessage());
            }
        }
    }
