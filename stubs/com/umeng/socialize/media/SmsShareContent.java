// Stand-in for the Umeng social SDK class com.umeng.socialize.media.SmsShareContent; that SDK is not served by any registry.
package com.umeng.socialize.media;

/** Text and image meant only for the SMS platform. */
public class SmsShareContent extends UMediaObject {
    private String shareContent;
    private UMImage shareImage;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public UMImage getShareImage() {
        return shareImage;
    }

    public void setShareImage(UMImage image) {
        this.shareImage = image;
    }
}
