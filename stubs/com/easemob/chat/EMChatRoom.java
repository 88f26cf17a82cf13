// Stand-in for the chat SDK's EMChatRoom (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

/** A chat room. The app creates and joins none, so the in-memory store holds none. */
public class EMChatRoom {
    private final String name;

    EMChatRoom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
