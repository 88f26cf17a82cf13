// Stand-in for the chat SDK's MessageBody (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

/** Content of an EMMessage. */
public abstract class MessageBody {
    /** Copy handed to each receiver, so that receivers never share mutable state with the sender. */
    abstract MessageBody copy();
}
