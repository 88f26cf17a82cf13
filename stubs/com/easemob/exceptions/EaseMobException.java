// Stand-in for the chat SDK's EaseMobException (Easemob chat SDK, not served by any registry).
package com.easemob.exceptions;

/** Checked exception thrown by SDK calls that talk to the (here in-memory) server. */
public class EaseMobException extends Exception {
    private static final long serialVersionUID = 1L;

    public EaseMobException(String message) {
        super(message);
    }
}
