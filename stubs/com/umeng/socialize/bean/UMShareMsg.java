// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.UMShareMsg; that SDK is not served by any registry.
package com.umeng.socialize.bean;

/** The text of one share message. */
public class UMShareMsg {
    public String mText;
}
