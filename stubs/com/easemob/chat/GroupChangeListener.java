// Stand-in for the chat SDK's GroupChangeListener (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

/**
 * Group changes made by other users that concern the logged-in user. Registered with
 * EMGroupManager.addGroupChangeListener. Only one user is logged in per process here and every change
 * is made by that user, so the stand-in never has such an event to raise.
 */
public interface GroupChangeListener {
    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    void onApplicationReceived(String groupId, String groupName, String applicant, String reason);

    void onApplicationAccept(String groupId, String groupName, String accepter);

    void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

    void onInvitationAccpted(String groupId, String inviter, String reason);

    void onInvitationDeclined(String groupId, String invitee, String reason);

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroy(String groupId, String groupName);
}
