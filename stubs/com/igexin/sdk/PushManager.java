// Stand-in for the Getui (igexin) push SDK class com.igexin.sdk.PushManager; that SDK is not served by any registry.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Push client: one client id per process; turning push on or off and feedback are accepted. A
 * pass-through message is delivered as the SDK does, by a broadcast to the app's push receiver.
 */
public final class PushManager {
    /** The broadcast the app's push receiver is declared for in the manifest. */
    public static final String ACTION_PUSH = "com.igexin.sdk.action.weldanix";

    private static final PushManager INSTANCE = new PushManager();
    private static final String CLIENT_ID = UUID.randomUUID().toString().replace("-", "");

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    /** The client id of this process, the same on every call. */
    public String getClientid(Context context) {
        return CLIENT_ID;
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }

    /** Acknowledges a received pass-through message; always succeeds. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    /** Delivers a pass-through message (action 10001) to the app's push receiver. */
    public void deliver(Context context, String taskId, String messageId, byte[] payload) {
        context.sendBroadcast(new Intent(ACTION_PUSH).setPackage(context.getPackageName()).putExtra("action", 10001)
                .putExtra("taskid", taskId).putExtra("messageid", messageId).putExtra("payload", payload));
    }
}
