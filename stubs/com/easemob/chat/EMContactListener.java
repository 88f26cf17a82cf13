// Stand-in for the chat SDK's EMContactListener (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import java.util.List;

/**
 * Contact events for the logged-in user. Registered with EMContactManager.setContactListener; the app
 * calls no contact operation, so the stand-in never raises one.
 */
public interface EMContactListener {
    void onContactAdded(List<String> usernames);

    void onContactDeleted(List<String> usernames);

    void onContactInvited(String username, String reason);

    void onContactAgreed(String username);

    void onContactRefused(String username);
}
