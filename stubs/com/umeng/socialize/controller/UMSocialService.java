// Stand-in for the Umeng social SDK type com.umeng.socialize.controller.UMSocialService; that SDK is not served by any registry.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.List;

/**
 * A share service. It keeps the text and media set on it; each share (openShare) is recorded in
 * UMServiceFactory.shared() and reported to the registered listeners as started and completed
 * with status 200. A platform that has a registered CustomPlatform (see
 * UMSsoHandler.addToSocialSDK) is shared through that platform's click listener instead, which
 * then reports to the listeners itself.
 */
public class UMSocialService {
    private final SocializeEntity entity;

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String content) {
        entity.setShareContent(content);
    }

    /** Sets the shared media; an SmsShareContent applies to the SMS platform only. */
    public void setShareMedia(UMediaObject media) {
        if (media instanceof SmsShareContent) {
            entity.setMedia(SHARE_MEDIA.SMS, media);
        } else {
            entity.setMedia(media);
        }
    }

    /** Opens the share panel; the user picks UMServiceFactory's panel choice or the first offered platform. */
    public void openShare(Activity activity, boolean forceShowPanel) {
        List<SHARE_MEDIA> offered = getConfig().getPlatforms();
        SHARE_MEDIA chosen = UMServiceFactory.panelChoice();
        if (chosen == null && !offered.isEmpty()) {
            chosen = offered.get(0);
        }
        share(activity, chosen, offered);
    }

    private void share(Context context, SHARE_MEDIA platform, List<SHARE_MEDIA> offered) {
        UMediaObject media = entity.getMedia(platform);
        String text = entity.getShareContent();
        UMediaObject imageHolder = media;
        if (media instanceof SmsShareContent) {
            SmsShareContent sms = (SmsShareContent) media;
            text = sms.getShareContent();
            imageHolder = sms.getShareImage();
        }
        String image = imageHolder instanceof UMImage ? imageHolder.toString() : null;
        UMServiceFactory.record(new UMServiceFactory.Share(platform, offered, text,
                media == null ? null : media.getTitle(), image, media == null ? null : media.getTargetUrl()));

        CustomPlatform custom = getConfig().getCustomPlatform(platform);
        if (custom != null && custom.mClickListener != null) {
            custom.mClickListener.onClick(context, entity, null);
            return;
        }
        SocializeConfig config = getConfig();
        config.fireAllListenersOnStart(SocializeListeners.SnsPostListener.class);
        config.fireAllListenersOnComplete(SocializeListeners.SnsPostListener.class, platform, 200, entity);
    }
}
