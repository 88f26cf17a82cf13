// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.CustomPlatform; that SDK is not served by any registry.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

/** A share target supplied by the app: a keyword, a label and what a click does (the icon is not shown). */
public class CustomPlatform {
    public final String mKeyWord;
    public String mShowWord;
    public SocializeListeners.OnSnsPlatformClickListener mClickListener;

    public CustomPlatform(String keyWord, String showWord, int icon) {
        this.mKeyWord = keyWord;
        this.mShowWord = showWord;
    }
}
