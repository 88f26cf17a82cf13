// Stand-in for the Umeng social SDK class com.umeng.socialize.controller.UMServiceFactory; that SDK is not served by any registry.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands out one UMSocialService per descriptor and keeps the record of every share made in this
 * process (read with {@link #shared()}).
 */
public final class UMServiceFactory {
    private static final Map<String, UMSocialService> SERVICES = new ConcurrentHashMap<>();
    private static final List<Share> SHARES = new CopyOnWriteArrayList<>();
    private static volatile SHARE_MEDIA panelChoice;

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return SERVICES.computeIfAbsent(descriptor, UMSocialService::new);
    }

    /** Test hook: every share so far, oldest first. */
    public static List<Share> shared() {
        return Collections.unmodifiableList(new ArrayList<>(SHARES));
    }

    /** Test hook: forgets the recorded shares and the panel choice. */
    public static void clearShared() {
        SHARES.clear();
        panelChoice = null;
    }

    /** Test hook: the platform the user picks in the share panel (default: the first offered). */
    public static void choosePanelPlatform(SHARE_MEDIA platform) {
        panelChoice = platform;
    }

    static SHARE_MEDIA panelChoice() {
        return panelChoice;
    }

    static void record(Share share) {
        SHARES.add(share);
    }

    /** One share as it was made. */
    public static final class Share {
        /** The platform picked in the panel; null if none offered. */
        public final SHARE_MEDIA platform;
        /** The platforms the panel offered. */
        public final List<SHARE_MEDIA> offered;
        public final String text;
        public final String title;
        /** The image as "res:<id>"; null without an image. */
        public final String image;
        public final String targetUrl;

        Share(SHARE_MEDIA platform, List<SHARE_MEDIA> offered, String text, String title, String image,
                String targetUrl) {
            this.platform = platform;
            this.offered = Collections.unmodifiableList(new ArrayList<>(offered));
            this.text = text;
            this.title = title;
            this.image = image;
            this.targetUrl = targetUrl;
        }
    }
}
