package com.weldanix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.setting.SettingActivity;
import com.weldanix.app.weight.LabelButton;

import java.util.Base64;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Issue 11: my profile and its editing. */
@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4oaEBRwzEcQDRQxGBSNLB6wAAAABJRU5ErkJggg==");

    private static int phones = 0;

    /** A new user with a full profile and photos (head first) is logged in; answers its regid. */
    static String loggedInWithProfile(String nickname, int photos) throws Exception {
        String phone = "1390000" + String.format("%04d", ++phones + (int) (System.nanoTime() % 5000));
        String regid = BackendServer.addUser(phone, "pw123456", "nickname", nickname, "sex", "1", "age", "30",
                "constellation", "天秤座", "birthday", "1996-10-10", "provinces", "3", "city", "302",
                "provincesValue", "广东省", "cityValue", "深圳市", "intro", "喜欢爬山", "selflabel", "1,3");
        for (int i = 0; i < photos; i++) {
            BackendServer.addPhoto(regid, PNG, i == 0);
        }
        logIn(phone, "pw123456");
        return regid;
    }

    /** Logs in through the login screen (as TestSupport.logIn of the account branch will). */
    static void logIn(String phone, String password) throws Exception {
        com.weldanix.app.tools.DoubleClickController.reset("userLogin");
        final com.weldanix.app.register.LoginActivity login = TestSupport.launch(com.weldanix.app.register.LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.weldanix.app.register.LoginActivity.class)
                        .putExtra(com.weldanix.app.register.LoginActivity.IS_STACK_BOTTOM, true));
        ((EditText) login.findViewById(R.id.id_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.id_login_pwd)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** The main screen with its mine tab open and the profile loaded. */
    static NewMyFragment openMineTab(final String nickname) throws Exception {
        MainActivity main = TestSupport.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        final NewMyFragment mine = (NewMyFragment) main.getFragment();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nickname.equals(text(mine.getView(), R.id.nickname));
            }
        });
        return mine;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Job 1: the mine tab shows the saved profile; its buttons open settings and the editor. */
    @Test
    public void profileShowsSavedFields() throws Exception {
        String regid = loggedInWithProfile("小明", 2);
        NewMyFragment mine = openMineTab("小明");
        View page = mine.getView();
        assertEquals("30, 天秤座", text(page, R.id.age));
        assertEquals("广东省,深圳市", text(page, R.id.location));
        assertEquals("喜欢爬山", text(page, R.id.info));
        ViewGroup labels = page.findViewById(R.id.flowlayout);
        assertEquals(2, labels.getChildCount());
        assertEquals(AppConstants.nicknamesCopy[0], ((TextView) labels.getChildAt(0).findViewById(R.id.textview)).getText().toString());
        assertEquals(AppConstants.nicknamesCopy[2], ((TextView) labels.getChildAt(1).findViewById(R.id.textview)).getText().toString());
        RecyclerView strip = page.findViewById(R.id.horizontal_recyclerView);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(BackendServer.lastRequest("/app/viewInfo.app").get("regid"), regid);

        page.findViewById(R.id.settingBtn).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(mine.getActivity()).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.updateBtn).performClick();
        assertEquals(NewMyUpdateActivity.class.getName(),
                shadowOf(mine.getActivity()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Job 5: the area list shows the provinces, then the picked province's cities, and returns both. */
    @Test
    public void areaReturnsProvinceAndCity() {
        AreaSelectActivity area = TestSupport.launch(AreaSelectActivity.class, new Intent());
        ListView list = area.findViewById(R.id.areaLv);
        clickRow(list, "广东省");
        clickRow(list, "深圳市");
        assertTrue(area.isFinishing());
        Intent result = shadowOf(area).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        assertEquals("广东省", result.getStringExtra("provinceName"));
        assertEquals("深圳市", result.getStringExtra("cityName"));
        assertEquals(3, result.getIntExtra("provinceId", 0));
        assertEquals(302, result.getIntExtra("cityId", 0));
    }

    private static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((android.widget.TextView) row.findViewById(R.id.tv)).getText().toString())) {
                shadowOf(list).performItemClick(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
