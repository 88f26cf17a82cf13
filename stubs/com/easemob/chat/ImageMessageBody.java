// Stand-in for the chat SDK's ImageMessageBody (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    @Override
    MessageBody copy() {
        return copyFileFieldsTo(new ImageMessageBody(null));
    }
}
