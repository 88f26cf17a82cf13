package com.weldanix.app.weight;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;

/**
 * Opens umeng's share panel. The service is the "com.umeng.share" one whose SSO handlers the
 * screens hand their onActivityResult to.
 */
public final class SocialService {

	private static final String DESCRIPTOR = "com.umeng.share";

	private SocialService() {
	}

	/**
	 * Shares content with image, titled title and linking to targetUrl, on the platforms offered.
	 * A non-empty smsContent is the text of an SMS share instead of content. forceShowPanel is
	 * handed to openShare.
	 */
	public static void share(Activity activity, String title, String content, UMImage image, String targetUrl,
			String smsContent, boolean forceShowPanel, SHARE_MEDIA... platforms) {
		UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		controller.getConfig().setPlatforms(platforms);
		controller.setShareContent(content);
		if (image != null) {
			image.setTitle(title);
			image.setTargetUrl(targetUrl);
			controller.setShareMedia(image);
		}
		if (!TextUtils.isEmpty(smsContent)) {
			SmsShareContent sms = new SmsShareContent();
			sms.setShareContent(smsContent);
			sms.setShareImage(image);
			controller.setShareMedia(sms);
		}
		controller.openShare(activity, forceShowPanel);
	}
}
