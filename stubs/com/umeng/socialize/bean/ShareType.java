// Stand-in for the Umeng social SDK enum com.umeng.socialize.bean.ShareType; that SDK is not served by any registry.
package com.umeng.socialize.bean;

/** How a share was started: normally, or by shaking the phone. */
public enum ShareType {
    NORMAL,
    SHAKE
}
