package com.weldanix.app.weight;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * The share call of the radar's clear dialog; see SocialService.share.
 */
public final class ShareUtils {

	private ShareUtils() {
	}

	public static void shareContent(Activity activity, String title, String content, UMImage image, String targetUrl,
			SHARE_MEDIA[] platforms) {
		SocialService.share(activity, title, content, image, targetUrl, "", false, platforms);
	}
}
