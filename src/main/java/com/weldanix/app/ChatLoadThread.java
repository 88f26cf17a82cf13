/*
 * Background thread that runs ChatManager's data sync: start() makes syncData run off the calling
 * thread, while calling run() directly would block the caller.
 */
package com.weldanix.app;

import com.weldanix.app.msg.chat.sdk.controller.ChatManager;

    final class ChatLoadThread extends Thread {

    	ChatLoadThread(MainActivity.ConnectionListener monitor){
    		this.monitor = monitor;
    	}
    	private final MainActivity.ConnectionListener monitor;
    	public final void run() {
            ChatManager.getInstance().syncData();
        }
    }
