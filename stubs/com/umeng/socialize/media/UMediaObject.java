// Stand-in for the Umeng social SDK type com.umeng.socialize.media.UMediaObject; that SDK is not served by any registry.
package com.umeng.socialize.media;

/** Something shared: carries the share title and the target url (the link the share opens). */
public abstract class UMediaObject {
    private String title;
    private String targetUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /** The media's web address, or null when it is local. */
    public String toUrl() {
        return null;
    }

    public boolean isUrlMedia() {
        return toUrl() != null;
    }
}
