// Stand-in for the chat SDK's FileMessageBody (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import java.io.File;

/**
 * Body with an attached file. Sending "uploads" it to the in-memory server: the remote URL becomes
 * the file's absolute path on this device and a secret is issued. Receivers get the same local path.
 */
public abstract class FileMessageBody extends MessageBody {
    String localUrl;
    String remoteUrl;
    String secret;

    FileMessageBody(File file) {
        if (file != null) {
            this.localUrl = file.getAbsolutePath();
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    /** Copies the file fields of this body into {@code target} and returns it. */
    <T extends FileMessageBody> T copyFileFieldsTo(T target) {
        target.localUrl = localUrl;
        target.remoteUrl = remoteUrl;
        target.secret = secret;
        return target;
    }
}
