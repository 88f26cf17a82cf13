/*
 * A refresh task for group changes. The unread badge is refreshed on every run, while chatFragment
 * is reloaded only when MainActivity's currentIndex is 1.
 */
package com.weldanix.app;

    final class RefreshRunnableThree implements Runnable {
    	RefreshRunnableThree(MainActivity.GroupChangeListener handler){
    		this.handler = handler;
    	}
    	private final MainActivity.GroupChangeListener handler;
        public final void run() {
        	handler.mainActivity.updateUnreadBadge();
            if (handler.mainActivity.currentIndex == 1)
            	handler.mainActivity.chatFragment.refresh();
        }
    }
