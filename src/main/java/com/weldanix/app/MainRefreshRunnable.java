/*
 * Updates the unread badge, and also refreshes the chat list when tab index 1 is current and its
 * fragment exists.
 */
package com.weldanix.app;

final class MainRefreshRunnable implements Runnable {
	final MainActivity activity;

	MainRefreshRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateUnreadBadge();

		if(activity.currentIndex == 1 && activity.chatFragment != null) {
			activity.chatFragment.refresh();
		}
	}
}
