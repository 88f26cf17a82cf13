// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeEntity; that SDK is not served by any registry.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.Map;

/** What one share service (one descriptor) currently shares: text, media (default or per platform), type. */
public class SocializeEntity {
    public final String mDescriptor;
    private String shareContent;
    private UMediaObject media;
    private final Map<SHARE_MEDIA, UMediaObject> platformMedia = new EnumMap<>(SHARE_MEDIA.class);
    private ShareType shareType = ShareType.NORMAL;

    public SocializeEntity(String descriptor) {
        this.mDescriptor = descriptor;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public UMediaObject getMedia() {
        return media;
    }

    public void setMedia(UMediaObject media) {
        this.media = media;
    }

    /** The media set for this platform, else the default media. */
    public UMediaObject getMedia(SHARE_MEDIA platform) {
        UMediaObject m = platform == null ? null : platformMedia.get(platform);
        return m != null ? m : media;
    }

    public void setMedia(SHARE_MEDIA platform, UMediaObject media) {
        platformMedia.put(platform, media);
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType type) {
        this.shareType = type;
    }

    public UMShareMsg getShareMsg() {
        UMShareMsg msg = new UMShareMsg();
        msg.mText = shareContent;
        return msg;
    }
}
