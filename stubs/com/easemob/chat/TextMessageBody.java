// Stand-in for the chat SDK's TextMessageBody (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    MessageBody copy() {
        return new TextMessageBody(message);
    }
}
