/*
 * Drives the settings screen's actions under Robolectric against BackendServer, with every test
 * logged in as the same account by the @Before method. A test launches SettingActivity, clicks one
 * entry and checks what follows: the next screen, a toast, the cache files on disk, a recorded
 * share or a request the server received. Share checks read the list of shares UMServiceFactory
 * keeps, taking its last entry.
 */
package com.weldanix.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.SmsHandler;
import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.register.ForgetPasswordActivity;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.tools.FileUtils;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.weight.SocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import server.BackendServer;

/** The settings jobs: reset password, clear cache, web pages, feedback, sharing, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Regid of the logged-in account, compared with the regid parameters of feedback and logout.
     */
    private String regid;

    @Before
    public void logIn() throws Exception {
        regid = TestSupport.logIn("13800000001", "secret1");
        // Logging in starts the main screen; clearing the queue keeps that intent from being read
        // as the next screen a test expects.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static SettingActivity settings() {
        return TestSupport.launch(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    @Test
    public void resetPasswordFromSettingsWantsTheLoggedInPhone() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.reset_password).performClick();
        ForgetPasswordActivity reset = (ForgetPasswordActivity) TestSupport.follow(settings);

        ((EditText) reset.findViewById(R.id.phone_edit)).setText("13800000009");
        // The phone typed differs from the logged-in 13800000001, so asking for a code is refused
        // with a toast.
        reset.findViewById(R.id.getCode_text).performClick();
        assertEquals("请输入当前登录的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        // Creates the cache folder with one empty file, so an empty listing afterwards shows the
        // clear removed something.
        final File dir = new File(FileUtils.cacheDir);
        dir.mkdirs();
        new FileOutputStream(new File(dir, "cached.img")).close();

        SettingActivity settings = settings();
        settings.findViewById(R.id.clear_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clearing runs only after the confirm dialog's button is pressed.
        confirm.findViewById(R.id.confirmBt).performClick();
        TestSupport.waitFor(() -> "清理完成！".equals(ShadowToast.getTextOfLatestToast()));

        // listFiles returns null when the folder is missing, so this check also expects the folder
        // itself to remain.
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void aboutOpensTheWebPageWithItsTitle() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.about).performClick();
        Activity web = TestSupport.follow(settings);

        // The title comes from the entry clicked, and the page is checked through the last URL
        // loaded in the WebView.
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("http://www.app-site.example/info/statics/app/about.htm",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.feedback).performClick();
        final OpinionActivity opinion = (OpinionActivity) TestSupport.follow(settings);
        final int before = BackendServer.requests("/app/suggestion.app").size();

        // Submitting empty text only shows a toast; the before + 1 check below shows it sent no
        // request.
        opinion.findViewById(R.id.sumbit).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) opinion.findViewById(R.id.content_edit)).setText("很好用");
        // The counter shows the characters typed against the 200 limit: three characters give
        // 3/200.
        assertEquals("3/200", ((TextView) opinion.findViewById(R.id.num_text)).getText().toString());
        opinion.findViewById(R.id.sumbit).performClick();
        TestSupport.waitFor(opinion::isFinishing);

        assertEquals(before + 1, BackendServer.requests("/app/suggestion.app").size());
        assertEquals("很好用", BackendServer.lastRequest("/app/suggestion.app").get("suggestion"));
        assertEquals(regid, BackendServer.lastRequest("/app/suggestion.app").get("regid"));
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTheAppOffersTheFourPlatforms() throws Exception {
        // Clears recorded shares so the last entry comes from this click.
        UMServiceFactory.clearShared();
        SettingActivity settings = settings();
        settings.findViewById(R.id.shareTv).performClick();

        UMServiceFactory.Share share = UMServiceFactory.shared().get(UMServiceFactory.shared().size() - 1);
        // The offered platforms must match in exactly this order.
        assertEquals(Arrays.asList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA), share.offered);
        assertEquals(AppConstants.inviteText, share.text);
        assertEquals(AppConstants.homeUrl, share.targetUrl);
    }

    @Test
    public void smsShareHandlerPostsTheSmsIntentWithTheText() throws Exception {
        // Registers the SMS handler and preselects SMS on the panel so share goes straight to it;
        // the finally clears the choice so later tests get the normal panel.
        new SmsHandler().addToSocialSDK();
        UMServiceFactory.choosePanelPlatform(SHARE_MEDIA.SMS);
        try {
            SettingActivity settings = settings();
            SocialService.share(settings, "标题", "内容", null, AppConstants.homeUrl, "短信内容", false, SHARE_MEDIA.SMS);
        } finally {
            UMServiceFactory.choosePanelPlatform(null);
        }
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        // The SMS intent is ACTION_SEND with the last text argument as sms_body, not the content
        // argument.
        assertEquals("短信内容", sms.getStringExtra("sms_body"));
    }

    @Test
    public void logoutReturnsToLoginAndTellsTheServer() throws Exception {
        final int before = BackendServer.requests("/app/loginout.app").size();
        final SettingActivity settings = settings();
        settings.findViewById(R.id.exitBtn).performClick();
        TestSupport.waitFor(settings::isFinishing);

        // Exactly one logout request, carrying this account's regid.
        assertEquals(before + 1, BackendServer.requests("/app/loginout.app").size());
        assertEquals(regid, BackendServer.lastRequest("/app/loginout.app").get("regid"));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started with IS_STACK_BOTTOM true, the mode in which back needs two
        // presses to leave.
        assertTrue(next.getBooleanExtra(LoginActivity.IS_STACK_BOTTOM, false));
        assertFalse(PrefsUtils.getValue(RuntimeEnvironment.getApplication(), AppConstants.IS_LOGIN_KEY, false).equals(true));
        // Logout also leaves no current chat user, and UserCenter reports logged out.
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertFalse(UserCenter.getIns().isLogin());
    }
}
