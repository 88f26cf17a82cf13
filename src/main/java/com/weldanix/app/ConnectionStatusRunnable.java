/*
 * A deferred handler for a connection status code. It captures the code and the listener when it
 * is built. When run, it sends two specific codes to MainActivity callbacks and ignores every
 * other value.
 */
package com.weldanix.app;

    final class ConnectionStatusRunnable implements Runnable {
    	ConnectionStatusRunnable(MainActivity.ConnectionListener monitor,int connectionStatus){
    		this.monitor = monitor;
    		this.connectionStatus = connectionStatus;
    	}
    	private final MainActivity.ConnectionListener monitor;
    	
    	/**
    	 * The code is fixed at construction, so run reacts to the status seen when this object was
    	 * created, not to any later status.
    	 */
    	private final int connectionStatus;
        public final void run() {
            // 根据断开连接的错误码处理
            if (connectionStatus == -1023) {
            	monitor.mainActivity.onAccountRemoved();
            } else if (connectionStatus == -1014) {
            	monitor.mainActivity.onConnectionConflict();
            }
        }
    }
