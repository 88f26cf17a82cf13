// Stand-in for the chat SDK's VoiceMessageBody (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
    private final int length;

    /** @param length duration in seconds */
    public VoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    MessageBody copy() {
        return copyFileFieldsTo(new VoiceMessageBody(null, length));
    }
}
