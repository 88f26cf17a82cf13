/*
 * A refresh task bound to MainActivity's group listener. It always updates the unread badge, and
 * it refreshes chatFragment only while currentIndex equals 1.
 */
package com.weldanix.app;

    final class RefreshRunnable implements Runnable {
    	RefreshRunnable(MainActivity.GroupChangeListener handler){
    		this.handler = handler;
    	}
    	private final MainActivity.GroupChangeListener handler;
        public final void run() {
        	handler.mainActivity.updateUnreadBadge();
            if (handler.mainActivity.currentIndex == 1)
            	handler.mainActivity.chatFragment.refresh();
        }
    }
