// Stand-in for the chat SDK's ImageMessageBody (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    /** The in-memory server keeps no separate thumbnail; the uploaded image itself is used. */
    public String getThumbnailUrl() {
        return remoteUrl;
    }

    @Override
    MessageBody copy() {
        return copyFileFieldsTo(new ImageMessageBody(null));
    }
}
