// Stand-in for the chat SDK's EMContactManager (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/** The logged-in user's black list: users on it cannot deliver messages to that user. */
public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the logged-in user's black list. */
    public void saveBlackList(List<String> usernames) {
        synchronized (ChatStore.class) {
            String me = ChatStore.currentUser();
            if (me == null) {
                return;
            }
            ChatStore.UserData u = ChatStore.user(me);
            u.blackList.clear();
            if (usernames != null) {
                u.blackList.addAll(usernames);
            }
        }
    }

    public List<String> getBlackListUsernames() {
        synchronized (ChatStore.class) {
            String me = ChatStore.currentUser();
            return me == null ? new ArrayList<String>() : new ArrayList<String>(ChatStore.user(me).blackList);
        }
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        synchronized (ChatStore.class) {
            ChatStore.user(ChatStore.requireLogin()).blackList.remove(username);
        }
    }

    /** Nothing to keep: the stand-in has no contact event to raise (see EMContactListener). */
    public void setContactListener(EMContactListener listener) {
    }
}
