/*
 * Drives the register, login, password reset and entry screens under Robolectric against
 * BackendServer, checking both what the screens do and the parameters of the requests the server
 * received. Screens are launched through TestSupport. The screen a click starts is taken with
 * follow or read from the shadow's started-activity queue. SMS codes are read back from the server
 * by phone and sms type, 1 when registering and 2 when resetting, so a test can type the code the
 * server issued.
 */
package com.weldanix.app.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.weldanix.app.App;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.setting.WebViewActivity;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.user.UserCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The account jobs (register, log in, forget / reset password) driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * LoginActivity is launched with IS_STACK_BOTTOM true, the case where back needs two presses,
     * as wrongPasswordShowsTheServerMessageAndStays checks.
     */
    private static LoginActivity loginScreen() {
        return TestSupport.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.IS_STACK_BOTTOM, true));
    }

    /**
     * setText fires the field's text watchers as typing would; no key events are sent.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registerFromLoginLinkLogsTheNewAccountIn() throws Exception {
        final String phone = "13900000001";
        LoginActivity login = loginScreen();
        login.findViewById(R.id.register_text).performClick();
        final RegisterActivity register = (RegisterActivity) TestSupport.follow(login);

        // The protocol link should start WebViewActivity with type 4; only the intent is checked,
        // the page is never built.
        register.findViewById(R.id.protocol).performClick();
        Intent protocol = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals(4, protocol.getIntExtra("type", 0));

        type(register, R.id.phone_edit, phone);
        register.findViewById(R.id.getCode_text).performClick();
        // The countdown suffix on the code button shows the send went through, and waiting for the
        // stored code means it can be typed next.
        TestSupport.waitFor(() -> BackendServer.smsCode(phone, "1") != null && text(register, R.id.getCode_text).endsWith("秒重试"));
        assertEquals("1", BackendServer.lastRequest("/app/sms.app").get("type"));

        type(register, R.id.code_edit, BackendServer.smsCode(phone, "1"));
        type(register, R.id.password_edit, "secret1");
        type(register, R.id.confirm_password_edit, "secret1");
        // reset_button is the submit button id this screen uses for registering.
        register.findViewById(R.id.reset_button).performClick();
        TestSupport.waitFor(register::isFinishing);

        // A successful register also logs in: the regid reaches AppConstants, the chat user is the
        // phone, and the login screen below is finished too.
        assertNotNull(BackendServer.regidOf(phone));
        assertEquals("secret1", BackendServer.lastRequest("/app/regist.app").get("password"));
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(BackendServer.regidOf(phone), AppConstants.regId);
        assertEquals(phone, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void logInKeepsTheLoginAndOpensTheMainScreen() throws Exception {
        App.getIns().latitude = 39.9; // as MyLocationService keeps the position
        App.getIns().longitude = 116.4;
        String regid = TestSupport.logIn("13900000002", "secret2");
        // The position is sent with the login as the string of each double.
        assertEquals("116.4", BackendServer.lastRequest("/app/login.app").get("longitude"));
        assertEquals("39.9", BackendServer.lastRequest("/app/login.app").get("latitude"));

        assertEquals(regid, AppConstants.regId);
        assertEquals(regid, UserCenter.getIns().getRegid());
        // The expected nickname ends with the phone's last four digits, 0002.
        assertEquals("用户0002", UserCenter.getIns().getUser().getNickname());
        // Login keeps three prefs: the logged-in flag, the exists flag and the regid.
        assertEquals(true, PrefsUtils.getValue(RuntimeEnvironment.getApplication(), AppConstants.IS_LOGIN_KEY, false));
        assertEquals(true, PrefsUtils.getValue(RuntimeEnvironment.getApplication(), AppConstants.IS_EXIST_KEY, false));
        assertEquals(regid, PrefsUtils.getValue(RuntimeEnvironment.getApplication(), AppConstants.REG_ID_KEY, ""));
        assertEquals("13900000002", EMChatManager.getInstance().getCurrentUser());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        BackendServer.addUser("13900000003", "right3");
        // Counted first, so the wait needs this test's own login request.
        final int before = BackendServer.requests("/app/login.app").size();
        LoginActivity login = loginScreen();
        type(login, R.id.id_login_phone, "13900000003");
        type(login, R.id.id_login_pwd, "wrong3");
        login.findViewById(R.id.login_button).performClick();
        // The toast shows the message the server returned for the wrong password.
        TestSupport.waitFor(() -> BackendServer.requests("/app/login.app").size() > before && "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        // Back on the bottom-of-stack login needs a second press to leave.
        login.onBackPressed();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        final String phone = "13900000004";
        BackendServer.addUser(phone, "old444", "nickname", "重置", "sex", "2", "age", "30");
        LoginActivity login = loginScreen();
        // Forget password path: the code is requested with sms type 2 here, against 1 when
        // registering.
        login.findViewById(R.id.forgetPws_text).performClick();
        final ForgetPasswordActivity forget = (ForgetPasswordActivity) TestSupport.follow(login);

        type(forget, R.id.phone_edit, phone);
        forget.findViewById(R.id.getCode_text).performClick();
        TestSupport.waitFor(() -> text(forget, R.id.getCode_text).endsWith("秒重试"));
        assertEquals("2", BackendServer.lastRequest("/app/sms.app").get("type"));
        type(forget, R.id.code_edit, BackendServer.smsCode(phone, "2"));
        type(forget, R.id.password_edit, "new444");
        type(forget, R.id.confirm_password_edit, "new444");
        forget.findViewById(R.id.reset_button).performClick();
        TestSupport.waitFor(forget::isFinishing);
        assertEquals("new444", BackendServer.lastRequest("/app/resetPwd.app").get("password"));

        // Logging in with the new password returns the same regid, so the reset changed the
        // existing account instead of creating one.
        assertEquals(BackendServer.regidOf(phone), TestSupport.logIn(phone, "new444"));
        assertEquals(BackendServer.regidOf(phone), AppConstants.regId);
    }

    @Test
    public void noRegisterScreenOpensRegisterAndLogin() throws Exception {
        NoRegisterActivity screen = TestSupport.launch(NoRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoRegisterActivity.class));
        screen.findViewById(R.id.register_text).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A second screen is launched so each link is checked from a screen that has not been
        // clicked.
        screen = TestSupport.launch(NoRegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoRegisterActivity.class));
        screen.findViewById(R.id.login_text).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
