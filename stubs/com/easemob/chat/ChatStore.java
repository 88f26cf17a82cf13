// Part of the stand-in for the Easemob chat SDK (not served by any registry); not an SDK class.
// The in-memory "server": one static store shared by every login in the process.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/** All state lives here; compound updates synchronize on ChatStore.class. */
final class ChatStore {
    private ChatStore() {
    }

    static final class UserData {
        String nick;
        final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
        final Set<String> blackList = new LinkedHashSet<String>();
    }

    private static final Map<String, UserData> users = new HashMap<String, UserData>();
    static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000);
    private static String currentUser;
    private static boolean connected;

    /** Unique id for messages and groups. */
    static String nextId() {
        return Long.toString(SEQ.incrementAndGet());
    }

    static synchronized String currentUser() {
        return currentUser;
    }

    static synchronized boolean isConnected() {
        return connected && currentUser != null;
    }

    /** The logged-in, connected user; else EaseMobException. */
    static String requireLogin() throws EaseMobException {
        String me = currentUser();
        if (me == null || !isConnected()) {
            throw new EaseMobException("not logged in");
        }
        return me;
    }

    static synchronized void login(String user) {
        user(user);
        currentUser = user;
        connected = true;
    }

    static synchronized void logout() {
        currentUser = null;
        connected = false;
    }

    static synchronized void disconnect() {
        connected = false;
    }

    /** The record of a user, created on first use (first login, or first message sent to them). */
    static synchronized UserData user(String name) {
        UserData u = users.get(name);
        if (u == null) {
            u = new UserData();
            users.put(name, u);
        }
        return u;
    }

    /** The owner's conversation with peer (user, group id or room id), created if absent. */
    static synchronized EMConversation conversation(String owner, String peer, EMConversation.EMConversationType type) {
        Map<String, EMConversation> all = user(owner).conversations;
        EMConversation c = all.get(peer);
        if (c == null) {
            c = new EMConversation(peer, type);
            all.put(peer, c);
        }
        return c;
    }

    static synchronized EMConversation.EMConversationType typeFor(String peer) {
        if (groups.containsKey(peer)) {
            return EMConversation.EMConversationType.GroupChat;
        }
        return EMConversation.EMConversationType.Chat;
    }
}
