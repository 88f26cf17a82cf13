/*
 * Runs MainActivity's static lookup of the new-friends unread count.
 */
package com.weldanix.app;

final class MainStartRunnable implements Runnable {
	final MainActivity activity;

	MainStartRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity.getNewFriendsUnreadCount();
	}
}
