// Stand-in for the chat SDK's EMConnectionListener (Easemob chat SDK, not served by any registry).
package com.easemob;

/** Told when the chat connection comes up (at login) or goes down (with an EMError code). */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
