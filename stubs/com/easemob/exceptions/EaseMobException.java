// Stand-in for the chat SDK's EaseMobException (Easemob chat SDK, not served by any registry).
package com.easemob.exceptions;

/** Checked exception thrown by SDK calls that talk to the (here in-memory) server. */
public class EaseMobException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public EaseMobException() {
        this(-1, null);
    }

    public EaseMobException(String message) {
        this(-1, message);
    }

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
