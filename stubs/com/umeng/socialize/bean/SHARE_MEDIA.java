// Stand-in for the Umeng social SDK enum com.umeng.socialize.bean.SHARE_MEDIA; that SDK is not served by any registry.
package com.umeng.socialize.bean;

/** Share targets, each with the request code its SSO handler answers to. */
public enum SHARE_MEDIA {
    QQ("qq", 5657),
    WEIXIN("weixin", 5658),
    WEIXIN_CIRCLE("weixin_circle", 5659),
    SINA("sina", 5660),
    SMS("sms", 5661);

    private final String keyword;
    private final int reqCode;

    SHARE_MEDIA(String keyword, int reqCode) {
        this.keyword = keyword;
        this.reqCode = reqCode;
    }

    public int getReqCode() {
        return reqCode;
    }

    /** The platform keyword, e.g. "sms"; a CustomPlatform with this keyword handles the platform. */
    @Override
    public String toString() {
        return keyword;
    }
}
