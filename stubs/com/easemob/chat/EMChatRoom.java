// Stand-in for the chat SDK's EMChatRoom (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A chat room known to the in-memory store; messages to it go to its members. */
public class EMChatRoom {
    private final String name;
    final List<String> members = new CopyOnWriteArrayList<String>();

    EMChatRoom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
