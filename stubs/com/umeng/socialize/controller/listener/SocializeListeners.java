// Stand-in for the Umeng social SDK class com.umeng.socialize.controller.listener.SocializeListeners; that SDK is not served by any registry.
package com.umeng.socialize.controller.listener;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/** The share SDK's listener interfaces. */
public final class SocializeListeners {
    private SocializeListeners() {
    }

    /** Told when an authorization ends (the stand-in never authorizes). */
    public interface UMAuthListener {
    }

    /** Told when a share starts and ends; status 200 means success. */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
    }

    /** What a click on a custom platform does. */
    public interface OnSnsPlatformClickListener {
        void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
    }
}
