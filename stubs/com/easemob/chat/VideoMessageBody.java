// Stand-in for the chat SDK's VideoMessageBody (Easemob chat SDK, not served by any registry).
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    private final String localThumb;
    private final int length;
    private final long fileLength;

    /**
     * @param thumbPath  local path of the preview image
     * @param length     duration in seconds
     * @param fileLength size of the video file in bytes
     */
    public VideoMessageBody(File videoFile, String thumbPath, int length, long fileLength) {
        super(videoFile);
        this.localThumb = thumbPath;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    @Override
    MessageBody copy() {
        return copyFileFieldsTo(new VideoMessageBody(null, localThumb, length, fileLength));
    }
}
