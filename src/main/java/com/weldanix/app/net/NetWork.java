package com.weldanix.app.net;

import android.content.Context;

import com.weldanix.app.msg.chat.utils.NetworkUtil;

/**
 * Network state as ReceiverFront reads it.
 */
public final class NetWork {

    /** True while some network is connected. */
    public static boolean isConnect(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }
}
