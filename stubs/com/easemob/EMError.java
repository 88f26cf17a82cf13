// Stand-in for the chat SDK's EMError (Easemob chat SDK, not served by any registry).
package com.easemob;

/** Error codes passed to callbacks, listeners and EMMessage.getError(). */
public final class EMError {
    private EMError() {
    }

    public static final int GENERAL_ERROR = -1;
    /** An operation that needs a logged-in, connected user was called without one. */
    public static final int NOT_LOGGED_IN = -1001;
    /** Empty user name at login, or empty receiver on a message. */
    public static final int INVALID_USER_NAME = -1002;
    /** Empty password at login. */
    public static final int INVALID_PASSWORD = -1003;
    /** The same account logged in elsewhere; the connection was closed. */
    public static final int CONNECTION_CONFLICT = -1014;
    /** The group does not exist or the sender is not one of its members. */
    public static final int NOT_IN_GROUP = -2000;
    /** The message has no body, or its attachment file is missing. */
    public static final int INVALID_CONTENT = -2001;
}
