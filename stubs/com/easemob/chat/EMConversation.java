// Stand-in for the chat SDK's EMConversation (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** One user's conversation with a peer user, group or chat room, held in the in-memory store. */
public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String userName;
    private final EMConversationType type;
    private final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();
    private int unread;

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    /** The peer user name, or the group / chat room id. */
    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void resetUnreadMsgCount() {
        unread = 0;
    }

    public int getMsgCount() {
        return messages.size();
    }

    /** The newest message, or null for an empty conversation. */
    public EMMessage getLastMessage() {
        int n = messages.size();
        return n == 0 ? null : messages.get(n - 1);
    }

    /** The live message list, oldest first. */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    EMMessage findMessage(String msgId) {
        for (EMMessage m : messages) {
            if (m.msgId.equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    /** Adds a message of the logged-in user to this conversation before it is sent. */
    public void addMessage(EMMessage m) {
        addMessage(m, false);
    }

    /** Removes the message with this id from this conversation (the peer keeps its copy). */
    public synchronized void removeMessage(String msgId) {
        EMMessage m = findMessage(msgId);
        if (m != null) {
            messages.remove(m);
        }
    }

    /** Appends a message unless one with the same id is already here (resend). */
    synchronized void addMessage(EMMessage m, boolean countUnread) {
        if (findMessage(m.msgId) == null) {
            messages.add(m);
            if (countUnread) {
                unread++;
            }
        }
    }

    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversationType.ChatRoom;
            default:
                return EMConversationType.Chat;
        }
    }
}
