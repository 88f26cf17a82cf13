// Stand-in for the chat SDK's EMGroupManager (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups in the in-memory store. The local copy and the server copy are the same object here, so
 * loading and local updates have nothing to copy.
 */
public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to load: the logged-in user's groups are read from the store on demand. */
    public void loadAllGroups() {
    }

    /** Groups the logged-in user belongs to. */
    public List<EMGroup> getAllGroups() {
        List<EMGroup> result = new ArrayList<EMGroup>();
        synchronized (ChatStore.class) {
            String me = ChatStore.currentUser();
            for (EMGroup g : ChatStore.groups.values()) {
                if (me != null && g.members.contains(me)) {
                    result.add(g);
                }
            }
        }
        return result;
    }

    /** The group if the logged-in user belongs to it, else null. */
    public EMGroup getGroup(String groupId) {
        synchronized (ChatStore.class) {
            EMGroup g = ChatStore.groups.get(groupId);
            String me = ChatStore.currentUser();
            return g != null && me != null && g.members.contains(me) ? g : null;
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        synchronized (ChatStore.class) {
            ChatStore.requireLogin();
            return existing(groupId);
        }
    }

    /** The group already is the store's copy; nothing to write. */
    public void createOrUpdateLocalGroup(EMGroup group) {
    }

    /** Creates a group owned by the logged-in user with the given members. */
    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvites, int maxUsers)
            throws EaseMobException {
        synchronized (ChatStore.class) {
            String me = ChatStore.requireLogin();
            if (groupName == null || groupName.trim().isEmpty()) {
                throw new EaseMobException("group name is empty");
            }
            Set<String> all = new LinkedHashSet<String>();
            all.add(me);
            addNames(all, members);
            if (maxUsers > 0 && all.size() > maxUsers) {
                throw new EaseMobException("more than " + maxUsers + " members");
            }
            EMGroup g = new EMGroup(ChatStore.nextId(), groupName, me, allowInvites, maxUsers);
            g.members.addAll(all);
            ChatStore.groups.put(g.groupId, g);
            return g;
        }
    }

    /** Owner only: adds the users directly (lifting any block on them). */
    public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
        synchronized (ChatStore.class) {
            EMGroup g = ownedGroup(groupId);
            Set<String> names = new LinkedHashSet<String>();
            addNames(names, newMembers);
            g.blockedUsers.removeAll(names);
            join(g, names);
        }
    }

    /** Any member when the group allows invites, else the owner only. Blocked users cannot be invited. */
    public void inviteUser(String groupId, String[] invitees, String reason) throws EaseMobException {
        synchronized (ChatStore.class) {
            String me = ChatStore.requireLogin();
            EMGroup g = memberGroup(groupId, me);
            if (!g.allowInvites && !me.equals(g.owner)) {
                throw new EaseMobException("only the owner can invite to " + groupId);
            }
            Set<String> names = new LinkedHashSet<String>();
            addNames(names, invitees);
            for (String n : names) {
                if (g.blockedUsers.contains(n)) {
                    throw new EaseMobException(n + " is blocked from " + groupId);
                }
            }
            join(g, names);
        }
    }

    /** Owner only. */
    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        synchronized (ChatStore.class) {
            leave(removableMember(ownedGroup(groupId), username), username);
        }
    }

    /** Owner only: removes the member and keeps them out of the group. */
    public void blockUser(String groupId, String username) throws EaseMobException {
        synchronized (ChatStore.class) {
            EMGroup g = removableMember(ownedGroup(groupId), username);
            leave(g, username);
            g.blockedUsers.add(username);
        }
    }

    /** The logged-in member stops receiving the group's messages. */
    public void blockGroupMessage(String groupId) throws EaseMobException {
        synchronized (ChatStore.class) {
            String me = ChatStore.requireLogin();
            memberGroup(groupId, me).msgBlockers.add(me);
        }
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        synchronized (ChatStore.class) {
            String me = ChatStore.requireLogin();
            memberGroup(groupId, me).msgBlockers.remove(me);
        }
    }

    /** A member other than the owner leaves the group. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        synchronized (ChatStore.class) {
            String me = ChatStore.requireLogin();
            EMGroup g = memberGroup(groupId, me);
            if (me.equals(g.owner)) {
                throw new EaseMobException("the owner cannot leave; delete the group instead");
            }
            leave(g, me);
        }
    }

    /** Owner only: deletes the group for everybody. */
    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        synchronized (ChatStore.class) {
            ChatStore.groups.remove(ownedGroup(groupId).groupId);
        }
    }

    /** Nothing to keep: the stand-in has no group event to raise (see GroupChangeListener). */
    public void addGroupChangeListener(GroupChangeListener listener) {
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
    }

    private static EMGroup existing(String groupId) throws EaseMobException {
        EMGroup g = ChatStore.groups.get(groupId);
        if (g == null) {
            throw new EaseMobException("group not found: " + groupId);
        }
        return g;
    }

    private static EMGroup memberGroup(String groupId, String me) throws EaseMobException {
        EMGroup g = existing(groupId);
        if (!g.members.contains(me)) {
            throw new EaseMobException(me + " is not a member of " + groupId);
        }
        return g;
    }

    private static EMGroup ownedGroup(String groupId) throws EaseMobException {
        String me = ChatStore.requireLogin();
        EMGroup g = existing(groupId);
        if (!me.equals(g.owner)) {
            throw new EaseMobException("only the owner of " + groupId + " can do this");
        }
        return g;
    }

    private static EMGroup removableMember(EMGroup g, String username) throws EaseMobException {
        if (username == null || username.equals(g.owner) || !g.members.contains(username)) {
            throw new EaseMobException(username + " is not a removable member of " + g.groupId);
        }
        return g;
    }

    private static void addNames(Set<String> target, String[] names) {
        if (names != null) {
            for (String n : names) {
                if (n != null && !n.trim().isEmpty()) {
                    target.add(n.trim());
                }
            }
        }
    }

    private static void join(EMGroup g, Set<String> names) throws EaseMobException {
        names.removeAll(g.members);
        if (g.maxUsers > 0 && g.members.size() + names.size() > g.maxUsers) {
            throw new EaseMobException(g.groupId + " would exceed " + g.maxUsers + " members");
        }
        g.members.addAll(names);
    }

    private static void leave(EMGroup g, String username) {
        g.members.remove(username);
        g.msgBlockers.remove(username);
    }
}
