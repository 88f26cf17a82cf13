/*
 * Same refresh as the other group tasks: it always updates the badge, and it refreshes
 * chatFragment only when currentIndex is 1.
 */
package com.weldanix.app;

	final class RefreshRunnableTwo implements Runnable {
		RefreshRunnableTwo(MainActivity.GroupChangeListener handler){
			this.handler = handler;
		}
		private final MainActivity.GroupChangeListener handler;
        public final void run() {
        	handler.mainActivity.updateUnreadBadge();
            if (handler.mainActivity.currentIndex == 1)
            	handler.mainActivity.chatFragment.refresh();
        }
    }
