// Stand-in for the Umeng social SDK class com.umeng.socialize.sso.UMSsoHandler; that SDK is not served by any registry.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * One platform's handler. addToSocialSDK() registers it under its request code (for
 * SocializeConfig.getSsoHandler) and registers its custom platform, whose click listener then
 * performs shares to that platform.
 */
public abstract class UMSsoHandler {
    protected SocializeConfig mSocializeConfig = SocializeConfig.getSocializeConfig();
    protected Context mContext;
    protected CustomPlatform mCustomPlatform;

    public abstract void authorize(Activity activity, SocializeListeners.UMAuthListener listener);

    public abstract boolean isClientInstalled();

    public abstract boolean shareTo();

    protected abstract void sendReport(boolean isSuccess);

    public abstract int getRequstCode();

    /** Hands on the result of an activity this handler started (from the app's onActivityResult). */
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);

    protected abstract CustomPlatform createNewPlatform();

    protected abstract void handleOnClick(CustomPlatform customPlatform, SocializeEntity entity,
            SocializeListeners.SnsPostListener listener);

    public void addToSocialSDK() {
        mSocializeConfig.setSsoHandler(this);
        CustomPlatform platform = createNewPlatform();
        if (platform != null) {
            mCustomPlatform = platform;
            mSocializeConfig.addCustomPlatform(platform);
        }
    }
}
