// Stand-in for the chat SDK's EMChatManager (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** Login, conversations and message delivery over the in-memory store. Callbacks run on the caller's thread. */
public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Any non-empty password is accepted; the first login of a name creates the account. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.trim().isEmpty()) {
            error(callback, EMError.INVALID_USER_NAME, "user name is empty");
            return;
        }
        if (password == null || password.isEmpty()) {
            error(callback, EMError.INVALID_PASSWORD, "password is empty");
            return;
        }
        ChatStore.login(username.trim());
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(EMCallBack callback) {
        ChatStore.logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The logged-in user name, or null. */
    public String getCurrentUser() {
        return ChatStore.currentUser();
    }

    /** Makes sure the logged-in user's record exists; its conversations are already in memory. */
    public void loadAllConversations() {
        String me = ChatStore.currentUser();
        if (me != null) {
            ChatStore.user(me);
        }
    }

    /** Snapshot of the logged-in user's conversations keyed by peer user / group id. */
    public Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> result = new Hashtable<String, EMConversation>();
        synchronized (ChatStore.class) {
            String me = ChatStore.currentUser();
            if (me != null) {
                result.putAll(ChatStore.user(me).conversations);
            }
        }
        return result;
    }

    /** The logged-in user's conversation with a user, group or room, created if absent. */
    public EMConversation getConversation(String username) {
        synchronized (ChatStore.class) {
            String me = ChatStore.currentUser();
            if (me == null) {
                return new EMConversation(username, ChatStore.typeFor(username));
            }
            return ChatStore.conversation(me, username, ChatStore.typeFor(username));
        }
    }

    /** Unread messages over all of the logged-in user's conversations. */
    public int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : getAllConversations().values()) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }

    public boolean updateCurrentUserNick(String nick) {
        synchronized (ChatStore.class) {
            String me = ChatStore.currentUser();
            if (me == null || nick == null) {
                return false;
            }
            ChatStore.user(me).nick = nick;
            return true;
        }
    }

    /** Marks the sender's copy of message msgId (sent by {@code from} to the logged-in user) as read. */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        synchronized (ChatStore.class) {
            String me = ChatStore.requireLogin();
            EMConversation c = ChatStore.user(from).conversations.get(me);
            EMMessage sent = c == null ? null : c.findMessage(msgId);
            if (sent != null) {
                sent.isAcked = true;
            }
        }
    }

    /** "Downloads" a received attachment: it succeeds when the uploaded file is still on this device. */
    public void asyncFetchMessage(EMMessage message) {
        if (message.body instanceof FileMessageBody) {
            FileMessageBody b = (FileMessageBody) message.body;
            if (!exists(b.localUrl) && exists(b.remoteUrl)) {
                b.localUrl = b.remoteUrl;
            }
            boolean ok = exists(b.localUrl);
            message.status = ok ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
            message.progress = ok ? 100 : 0;
        } else {
            message.status = EMMessage.Status.SUCCESS;
            message.progress = 100;
        }
        EMCallBack callback = message.statusCallback;
        if (callback != null) {
            if (message.status == EMMessage.Status.SUCCESS) {
                callback.onProgress(100, null);
                callback.onSuccess();
            } else {
                callback.onError(EMError.GENERAL_ERROR, "attachment not found");
            }
        }
    }

    public void setMessageListened(EMMessage message) {
        message.listened = true;
    }

    /**
     * Stores the message in the sender's conversation and delivers a RECEIVE copy to the receiver, or
     * to every other member of the group except members who block the group's messages (the store has
     * no chat rooms, so a send to a room fails). A user who has the sender on their black list gets
     * nothing (the send still succeeds).
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        int code = 0;
        String reason = null;
        boolean upload = false;
        synchronized (ChatStore.class) {
            String me = ChatStore.currentUser();
            if (me == null || !ChatStore.isConnected()) {
                code = EMError.NOT_LOGGED_IN;
                reason = "not logged in";
            } else if (message.to == null || message.to.trim().isEmpty()) {
                code = EMError.INVALID_USER_NAME;
                reason = "receiver is empty";
            } else {
                message.from = me;
                message.direct = EMMessage.Direct.SEND;
                message.status = EMMessage.Status.INPROGRESS;
                ChatStore.conversation(me, message.to, EMConversation.typeOf(message.chatType)).addMessage(message, false);
                List<String> receivers = new ArrayList<String>();
                if (message.body == null) {
                    code = EMError.INVALID_CONTENT;
                    reason = "message has no body";
                } else if (message.body instanceof FileMessageBody && !exists(((FileMessageBody) message.body).localUrl)) {
                    code = EMError.INVALID_CONTENT;
                    reason = "attachment not found: " + ((FileMessageBody) message.body).localUrl;
                } else if (message.chatType == EMMessage.ChatType.Chat) {
                    if (!ChatStore.user(message.to).blackList.contains(me)) {
                        receivers.add(message.to);
                    }
                } else {
                    EMGroup group = message.chatType == EMMessage.ChatType.GroupChat ? ChatStore.groups.get(message.to) : null;
                    List<String> members = group != null ? group.members : Collections.<String>emptyList();
                    if (!members.contains(me)) {
                        code = EMError.NOT_IN_GROUP;
                        reason = "not a member of " + message.to;
                    } else {
                        for (String m : members) {
                            if (!m.equals(me) && !group.msgBlockers.contains(m)) {
                                receivers.add(m);
                            }
                        }
                    }
                }
                if (code == 0) {
                    if (message.body instanceof FileMessageBody) {
                        FileMessageBody b = (FileMessageBody) message.body;
                        b.remoteUrl = new File(b.localUrl).getAbsolutePath();
                        b.secret = UUID.randomUUID().toString();
                        upload = true;
                    }
                    EMConversation.EMConversationType type = EMConversation.typeOf(message.chatType);
                    for (String r : receivers) {
                        String peer = message.chatType == EMMessage.ChatType.Chat ? me : message.to;
                        ChatStore.conversation(r, peer, type).addMessage(message.receivedCopy(), true);
                    }
                    message.progress = 100;
                    message.error = 0;
                    message.status = EMMessage.Status.SUCCESS;
                }
            }
            if (code != 0) {
                message.error = code;
                message.status = EMMessage.Status.FAIL;
            }
        }
        if (callback == null) {
            return;
        }
        if (code != 0) {
            callback.onError(code, reason);
            return;
        }
        if (upload) {
            callback.onProgress(100, null);
        }
        callback.onSuccess();
    }

    /** A chat room known to the store, or null: the app creates and joins none, so the store has none. */
    public EMChatRoom getChatRoom(String roomId) {
        return null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Test hook: drops the connection with an error code (e.g. -1023 account removed, EMError.CONNECTION_CONFLICT)
     * and tells the connection listeners. The user stays current until the app logs out.
     */
    public void notifyDisconnected(int errorCode) {
        ChatStore.disconnect();
        for (EMConnectionListener l : connectionListeners) {
            l.onDisconnected(errorCode);
        }
    }

    private static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    private static void error(EMCallBack callback, int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
