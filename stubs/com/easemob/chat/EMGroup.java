// Stand-in for the chat SDK's EMGroup (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** A group as held by the in-memory store; changes made through EMGroupManager show here at once. */
public class EMGroup {
    final String groupId;
    final String groupName;
    final String owner;
    final boolean allowInvites;
    final int maxUsers;
    /** Members in joining order, owner first. */
    final List<String> members = new CopyOnWriteArrayList<String>();
    /** Users the owner blocked from the group. */
    final Set<String> blockedUsers = new LinkedHashSet<String>();
    /** Members who do not receive the group's messages. */
    final Set<String> msgBlockers = new LinkedHashSet<String>();

    EMGroup(String groupId, String groupName, String owner, boolean allowInvites, int maxUsers) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.allowInvites = allowInvites;
        this.maxUsers = maxUsers;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** A copy of the member list. */
    public List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public int getAffiliationsCount() {
        return members.size();
    }

    /** Whether the logged-in user blocks this group's messages. */
    public boolean getMsgBlocked() {
        synchronized (ChatStore.class) {
            return msgBlockers.contains(ChatStore.currentUser());
        }
    }

    public boolean isMsgBlocked() {
        return getMsgBlocked();
    }
}
