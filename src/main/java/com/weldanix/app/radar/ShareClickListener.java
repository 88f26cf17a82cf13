/*
 * On click, closes clearDialog and calls RadarFragment.prepareShare. It then opens the share panel
 * with AppConstants' invite text, marriage text, launcher icon image and radar share URL. The
 * platforms offered are QQ, WEIXIN, WEIXIN_CIRCLE and SINA.
 */
package com.weldanix.app.radar;

import android.view.View;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.weight.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

final class ShareClickListener implements View.OnClickListener {

    ShareClickListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final void onClick(View view) {
        // clearDialog must exist here, since it is dismissed without a null check.
        fragment.clearDialog.dismiss();
        RadarFragment.prepareShare(fragment);
        UMImage image = new UMImage(fragment.getActivity(), AppConstants.launcherIcon);
        UserManager.getInstance().getUser2().getUsertype();
        // This array alone decides which platforms are offered, and in what order they are passed.
        SHARE_MEDIA[] platforms = new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};
        ShareUtils.shareContent(fragment.getActivity(), AppConstants.inviteMeetText, AppConstants.marriageText, image, AppConstants.radarShareUrl, platforms);
    }
}
