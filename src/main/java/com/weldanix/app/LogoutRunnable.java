/*
 * Logs out of App with no callback; ChatLoginCallback posts it to the UI thread.
 */
package com.weldanix.app;

final class LogoutRunnable implements Runnable {
	final ChatLoginCallback chatLoginCallback;

	LogoutRunnable(ChatLoginCallback callback) {
		chatLoginCallback = callback;
	}

	@Override
	public void run() {
		App.getInstance().logout(null);
	}
}
