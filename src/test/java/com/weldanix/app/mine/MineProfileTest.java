/*
 * End-to-end Robolectric tests of the profile page and its editor against the in-process
 * BackendServer. Helpers create a user with a unique phone number, a full profile and optional
 * photos, log it in, and open the mine tab once the loaded nickname shows. Further helpers open
 * the editor and its child screens from the started-for-result queue and carry each request intent
 * along as a "request" extra, so the child's result can be handed back to the parent. Tests drive
 * rows, dialogs, popups, the photo grid and the save button, then check both the screens and the
 * requests the server recorded.
 */
package com.weldanix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.setting.SettingActivity;

import java.util.Base64;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import com.bigkoo.pickerview.TimePopupWindow;
import com.weldanix.app.mine.view.EditItemLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;
import server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** My profile and its editing. */
@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {

    /**
     * Runs TestSupport.setUp before each test; its return value is also used later to read the
     * server's base URL.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Image bytes decoded from Base64 once when the class loads. They are uploaded as profile
     * photos, written to the fake gallery, and compared byte for byte with the uploaded file.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4oaEBRwzEcQDRQxGBSNLB6wAAAABJRU5ErkJggg==");

    /**
     * Call counter shared by every newPhone call in this JVM, so two calls within the same 10 ms
     * still produce different numbers.
     */
    private static int phones = 0;

    /** A phone number no user of this run has. */
    static String newPhone() {
        String phone;
        // Draws again until the server has no regid for the number, so each test gets a user of
        // its own.
        do {
            // Time in tens of milliseconds plus the counter is taken modulo 10^8 and zero-padded
            // to eight digits after "139", always giving 11 digits. For example, 171234567890 plus
            // counter 1 gives 34567891, so the phone is "13934567891".
            phone = "139" + String.format("%08d", (System.currentTimeMillis() / 10 + ++phones) % 100000000L);
        } while (BackendServer.regidOf(phone) != null);
        return phone;
    }

    /** A new user with a full profile and photos (head first) is logged in; answers its regid. */
    static String loggedInWithProfile(String nickname, int photos) throws Exception {
        String phone = newPhone();
        // Profile fields are passed as alternating key and value strings. selflabel "1,3" later
        // shows as the first and third entries of AppConstants.allLabels, and provinces 3 with
        // city 302 match the ids the area list returns.
        String regid = BackendServer.addUser(phone, "pw123456", "nickname", nickname, "sex", "1", "age", "30",
                "constellation", "天秤座", "birthday", "1996-10-10", "provinces", "3", "city", "302",
                "provincesValue", "广东省", "cityValue", "深圳市", "intro", "喜欢爬山", "selflabel", "1,3");
        // Only the first photo is flagged as the head image; the editor grid later shows one cell
        // more than the number of photos.
        for (int i = 0; i < photos; i++) {
            BackendServer.addPhoto(regid, PNG, i == 0);
        }
        TestSupport.logIn(phone, "pw123456");
        return regid;
    }

    /** The main screen with its mine tab open and the profile loaded. */
    static NewMyFragment openMineTab(final String nickname) throws Exception {
        // Launches the main screen with an explicit intent and switches to the mine tab; idling
        // lets queued main-looper work run before the fragment is read.
        MainActivity main = TestSupport.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        final NewMyFragment mine = (NewMyFragment) main.getFragment();
        // The profile arrives from the server asynchronously, so the helper waits until the
        // nickname view shows the expected name before returning the fragment.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nickname.equals(text(mine.getView(), R.id.nickname));
            }
        });
        return mine;
    }

    /**
     * Assumes the view with that id is a TextView under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The mine tab shows the saved profile; its buttons open settings and the editor. */
    @Test
    public void profileShowsSavedFields() throws Exception {
        String regid = loggedInWithProfile("小明", 2);
        NewMyFragment mine = openMineTab("小明");
        View page = mine.getView();
        // Age and constellation are joined with a comma and a space, while province and city names
        // are joined with a bare comma.
        assertEquals("30, 天秤座", text(page, R.id.age));
        assertEquals("广东省,深圳市", text(page, R.id.location));
        assertEquals("喜欢爬山", text(page, R.id.info));
        ViewGroup labels = page.findViewById(R.id.flowlayout);
        // Two label views for selflabel "1,3": ids 1 and 3 are shown as allLabels entries 0 and 2.
        assertEquals(2, labels.getChildCount());
        assertEquals(AppConstants.allLabels[0], ((TextView) labels.getChildAt(0).findViewById(R.id.textview)).getText().toString());
        assertEquals(AppConstants.allLabels[2], ((TextView) labels.getChildAt(1).findViewById(R.id.textview)).getText().toString());
        RecyclerView strip = page.findViewById(R.id.horizontal_recyclerView);
        // Two photos were added, so the horizontal strip holds two items; the viewInfo request
        // must name this user's regid.
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(BackendServer.lastRequest("/app/viewInfo.app").get("regid"), regid);

        // Settings is opened with a plain start and the editor with a start for a result, so each
        // is read from its own queue on the shadow activity.
        page.findViewById(R.id.settingBtn).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(mine.getActivity()).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.updateBtn).performClick();
        assertEquals(NewMyUpdateActivity.class.getName(),
                shadowOf(mine.getActivity()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The area list shows the provinces, then the picked province's cities, and returns both. */
    @Test
    public void areaReturnsProvinceAndCity() {
        // Launched with an empty intent. The list first shows provinces; after a province is
        // tapped, the same ListView shows that province's cities.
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

    /**
     * Builds each row view from the adapter with no recycled view just to read its R.id.tv text.
     * It then clicks the matching position and drains the main looper, and fails with an
     * AssertionError naming the row when no text matches.
     */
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

    /** The editor opened from the mine tab's edit button (started for a result by the fragment). */
    static NewMyUpdateActivity openEditor(NewMyFragment mine) {
        // Taps the edit button and launches the editor with the very intent the fragment queued,
        // so its request code and extras match.
        mine.getView().findViewById(R.id.updateBtn).performClick();
        Intent request = shadowOf(mine.getActivity()).getNextStartedActivityForResult().intent;
        NewMyUpdateActivity edit = TestSupport.launch(NewMyUpdateActivity.class, request);
        // The request is stored on the editor's own intent so returnResult can later find what to
        // hand back, the same way as for child screens.
        edit.getIntent().putExtra("request", request);
        return edit;
    }

    /**
     * Rows are children of root_view in a fixed order as these tests use them: 0 nickname, 1
     * gender, 2 age, 3 area, 4 labels, 5 intro.
     */
    static EditItemLayout row(Activity edit, int index) {
        return (EditItemLayout) ((LinearLayout) edit.findViewById(R.id.root_view)).getChildAt(index);
    }

    /** Opens the screen the parent started last for a result and hands its result back when done. */
    static <T extends Activity> T openChild(Activity parent, Class<T> type) {
        // Consumes the parent's latest started-for-result intent and checks that it targets the
        // expected screen before launching it.
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        T child = TestSupport.launch(type, request);
        child.getIntent().putExtra("request", request);
        return child;
    }

    static void returnResult(Activity parent, Activity child) {
        // The child must have finished itself. Its result code and intent are then delivered to
        // the parent against the stored request, and the looper is drained so the parent's result
        // handling runs.
        assertTrue(child.isFinishing());
        Intent request = child.getIntent().getParcelableExtra("request");
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    static GridView grid(Activity edit) {
        GridView grid = edit.findViewById(R.id.dragGridView);
        // A GridView only creates its cell views during layout, so it is measured and laid out at
        // exactly 480 by 480 pixels before any getChildAt call. Each call repeats this, so the
        // cells reflect the latest adapter contents.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 480);
        return grid;
    }

    static View cell(Activity edit, int position) {
        // getChildAt counts from the first visible cell, which is cell 0 after a fresh layout, so
        // the index matches the adapter position.
        return grid(edit).getChildAt(position).findViewById(R.id.imageView);
    }

    static String photoId(Activity edit, int position) {
        // Adapter items are MineUpdatePhotoEntity objects; their ids are what the deleteImage and
        // setHead requests are checked against.
        return ((MineUpdatePhotoEntity) grid(edit).getAdapter().getItem(position)).getId();
    }

    /** The nickname dialog keeps a valid name and refuses one over 15 characters. */
    @Test
    public void tooLongNicknameRefused() throws Exception {
        loggedInWithProfile("小红", 1);
        NewMyUpdateActivity edit = openEditor(openMineTab("小红"));
        assertEquals("小红", row(edit, 0).getValue());

        // Tapping row 0 opens the nickname AlertDialog. The 16-character name typed next is one
        // over the 15 allowed, so confirming only shows a toast and keeps the old value.
        row(edit, 0).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.titleEV)).setText("一二三四五六七八九十一二三四五六");
        dialog.findViewById(R.id.confirmBt).performClick();
        assertEquals("昵称不能超过15个字符", ShadowToast.getTextOfLatestToast());
        assertEquals("小红", row(edit, 0).getValue());

        // Clears the DoubleClickController entry for this dialog key before the same row is tapped
        // again straight away.
        com.weldanix.app.tools.DoubleClickController.reset("updateNickNameDialog");
        row(edit, 0).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.titleEV)).setText("小红Hong");
        // Six characters, mixed Chinese and Latin, stay within the limit and replace the nickname.
        dialog.findViewById(R.id.confirmBt).performClick();
        assertEquals("小红Hong", row(edit, 0).getValue());
    }

    /** A birthday under 18 years is refused; a valid one returns age, sign and birthday. */
    @Test
    public void underAgeBirthdayRefused() throws Exception {
        loggedInWithProfile("小刚", 1);
        NewMyUpdateActivity edit = openEditor(openMineTab("小刚"));
        row(edit, 2).performClick();
        AgeSelectActivity age = openChild(edit, AgeSelectActivity.class);
        // Row 2 started AgeSelectActivity for a result; the looper is advanced 200 ms so the date
        // popup it opens is showing before it is read.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        TimePopupWindow picker = (TimePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());

        // A date seventeen years before today is under 18, so the pick is refused with a toast and
        // the age row keeps the saved 30.
        Calendar young = Calendar.getInstance();
        young.add(Calendar.YEAR, -17);
        pickDate(young.get(Calendar.YEAR), young.get(Calendar.MONTH), young.get(Calendar.DAY_OF_MONTH));
        assertEquals("年龄须满18岁", ShadowToast.getTextOfLatestToast());
        assertEquals("30", row(age, 0).getValue());

        pickDate(1990, Calendar.MAY, 20);
        Calendar now = Calendar.getInstance();
        // Expected age from the current date: a year is taken off while 20 May has not yet come
        // this year. On 19 May the result is the year minus 1991; from 20 May on it is the year
        // minus 1990.
        int years = now.get(Calendar.YEAR) - 1990
                - (now.get(Calendar.MONTH) < Calendar.MAY || (now.get(Calendar.MONTH) == Calendar.MAY && now.get(Calendar.DAY_OF_MONTH) < 20) ? 1 : 0);
        assertEquals(String.valueOf(years), row(age, 0).getValue());
        // Row 1 of the age screen shows the sign the app derives for 20 May.
        assertEquals("金牛座", row(age, 1).getValue());
        age.findViewById(R.id.ageSaveBtn).performClick();
        returnResult(edit, age);
        // In the editor row the value combines age and sign, while the tag holds the birthday as
        // year-month-day with zero padding.
        assertEquals(years + ", 金牛座", row(edit, 2).getValue());
        assertEquals("1990-05-20", row(edit, 2).getTag());
    }

    /** A photo picked from the gallery is uploaded to the storage address and appears in the grid. */
    @Test
    public void uploadedPhotoAppears() throws Exception {
        String regid = loggedInWithProfile("小丽", 1);
        final NewMyUpdateActivity edit = openEditor(openMineTab("小丽"));
        // With one photo the grid shows two cells; the extra last one is the add cell that
        // pickGalleryPhoto taps.
        assertEquals(2, grid(edit).getAdapter().getCount());
        pickGalleryPhoto(edit);
        // The upload runs in the background, so the test waits until the grid has a third cell.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(edit).getAdapter().getCount() == 3;
            }
        });
        assertEquals("图片上传成功!", ShadowToast.getTextOfLatestToast());
        // The storage upload request carries the regid in its x:regid field and the stored name in
        // key. Fetching /files/ plus that key from the server must give back exactly the picked
        // bytes.
        Map<String, String> upload = BackendServer.lastRequest("/upload");
        assertEquals(regid, upload.get("x:regid"));
        try (InputStream in = new URL(TestSupport.setUp().getBaseUrl() + "/files/" + upload.get("key")).openStream()) {
            assertTrue(java.util.Arrays.equals(PNG, in.readAllBytes()));
        }
    }

    /** Tapping a photo and confirming deletes it on the server and from the grid. */
    @Test
    public void deletedPhotoIsGone() throws Exception {
        loggedInWithProfile("小华", 2);
        final NewMyUpdateActivity edit = openEditor(openMineTab("小华"));
        // Two photos plus the add cell make three cells; the second photo's id is noted before it
        // is deleted.
        assertEquals(3, grid(edit).getAdapter().getCount());
        String second = photoId(edit, 1);
        cell(edit, 1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这张照片?", ((TextView) confirm.findViewById(R.id.titleTV)).getText().toString());
        // Confirming sends deleteImage with that id. Once the grid shrinks to two cells, the photo
        // left at position 0 must be a different one.
        confirm.findViewById(R.id.confirmBt).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(edit).getAdapter().getCount() == 2;
            }
        });
        assertEquals(second, BackendServer.lastRequest("/app/deleteImage.app").get("id"));
        assertTrue(!second.equals(photoId(edit, 0)));
    }

    /** Dragging a photo to the first cell makes it the avatar when the profile is saved. */
    @Test
    public void reorderMakesAvatar() throws Exception {
        loggedInWithProfile("小强", 2);
        final NewMyFragment mine = openMineTab("小强");
        final NewMyUpdateActivity edit = openEditor(mine);
        String second = photoId(edit, 1);
        GridView grid = grid(edit);
        // The drag is built from raw touch events at points 5 pixels inside source cell 1 and
        // target cell 0, with event times kept in step with SystemClock.
        View from = grid.getChildAt(1), to = grid.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        // Between DOWN and MOVE the main looper is advanced 1100 ms, so any callbacks the grid
        // posted with a delay on touch down have run before the finger moves.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        // After the drop the second photo sits at position 0; saving sends its id to setHead and
        // finishes the editor with RESULT_OK.
        assertEquals(second, photoId(edit, 0));

        edit.findViewById(R.id.save).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals(second, BackendServer.lastRequest("/app/setHead.app").get("id"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    /** Puts a picture in the device's media store, opens the gallery picker from the last cell and taps it. */
    static void pickGalleryPhoto(NewMyUpdateActivity edit) throws Exception {
        // The last grid cell is the add cell; its dialog offers the gallery through tukuLl.
        cell(edit, grid(edit).getAdapter().getCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tukuLl).performClick();
        // The picture is written to the app cache and registered in the fake media store with its
        // file path in the _data column, so the image selector lists exactly one image.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(PNG);
        }
        TestSupport.DeviceMedia.put(new String[] {"_data"}, new Object[] {picked.getPath()});
        Activity picker = openChild(edit, me.nereo.multi_image_selector.MultiImageSelectorActivity.class);
        // The selector's root content view holds its image GridView as the first child. Clicking
        // item 0 picks the picture and the selector finishes, which returnResult checks.
        GridView images = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, images.getAdapter().getCount());
        images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
        returnResult(edit, picker);
    }

    /** Sets the date on the birthday popup's own date picker and clicks its confirm button, as a user does. */
    static void pickDate(int year, int month, int day) {
        // The popup content has the confirm Button as child 0 and the DatePicker as child 1. The
        // month is zero-based as in Calendar, so Calendar.MAY sets May.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) popup.getChildAt(1)).updateDate(year, month, day);
        ((Button) popup.getChildAt(0)).performClick();
    }

    /**
     * Taps save and returns the title of the dialog it shows, which names the first field still
     * missing.
     */
    static String saveDialogText(NewMyUpdateActivity edit) {
        edit.findViewById(R.id.save).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTV)).getText().toString();
    }

    /**
     * Jobs 10, 3, 6, 7: with no profile yet the radar's prompt opens the editor; saving names the
     * first missing field; leaving asks first; with every field filled (gender sheet, picked
     * labels, trimmed intro) the profile is saved and the mine tab shows it.
     */
    @Test
    public void saveNamesMissingFieldThenSavesProfile() throws Exception {
        // A user created with only a phone and password has no profile fields or photos.
        String phone = newPhone();
        final String regid = BackendServer.addUser(phone, "pw123456");
        TestSupport.logIn(phone, "pw123456");
        MainActivity main = TestSupport.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tab_radar).performClick();
        ShadowLooper.idleMainLooper();
        // The radar's news button shows a prompt. Its confirm button leaves the mine fragment
        // current and starts the editor for a result from the main activity, as the cast and queue
        // read below expect.
        main.findViewById(R.id.news).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        final NewMyFragment mine = (NewMyFragment) main.getFragment();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        final NewMyUpdateActivity edit = TestSupport.launch(NewMyUpdateActivity.class, request);

        // Validation order checked here: head photo first, then nickname, then gender; once age,
        // area and labels are filled, the intro comes next.
        assertEquals("请上传头像！", saveDialogText(edit));
        // Leaving with the profile incomplete starts the chat AlertDialog activity for a result
        // with a warning message, and the editor stays open.
        edit.findViewById(R.id.back).performClick();
        Intent alert = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(com.weldanix.app.msg.chat.activity.AlertDialog.class.getName(), alert.getComponent().getClassName());
        assertEquals("您还没有完善资料！确定要离开此页面！", alert.getStringExtra("msg"));
        assertTrue(!edit.isFinishing());

        pickGalleryPhoto(edit);
        // One uploaded photo plus the add cell makes two cells.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(edit).getAdapter().getCount() == 2;
            }
        });
        assertEquals("昵称不能为空！", saveDialogText(edit));

        row(edit, 0).performClick();
        android.app.AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nick.findViewById(R.id.titleEV)).setText("新人");
        nick.findViewById(R.id.confirmBt).performClick();
        assertEquals("性别不能为空！", saveDialogText(edit));

        // Row 1 opens a gender sheet; boy_text sets 男, which is saved later as sex 1.
        row(edit, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.boy_text).performClick();
        assertEquals("男", row(edit, 1).getValue());

        row(edit, 2).performClick();
        AgeSelectActivity age = openChild(edit, AgeSelectActivity.class);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        pickDate(1990, Calendar.MAY, 20);
        age.findViewById(R.id.ageSaveBtn).performClick();
        returnResult(edit, age);

        row(edit, 3).performClick();
        AreaSelectActivity area = openChild(edit, AreaSelectActivity.class);
        clickRow((ListView) area.findViewById(R.id.areaLv), "浙江省");
        clickRow((ListView) area.findViewById(R.id.areaLv), "杭州市");
        returnResult(edit, area);
        // Area names are joined with spaces around the comma in the editor but without spaces on
        // the mine tab; the saved ids are 4 and 401.
        assertEquals("浙江省 , 杭州市", row(edit, 3).getValue());

        row(edit, 4).performClick();
        com.weldanix.app.mine.label.LabelActivity labels = openChild(edit, com.weldanix.app.mine.label.LabelActivity.class);
        ViewGroup flow = labels.findViewById(R.id.flow_layout);
        // With gender set to male the label screen lists male labels, so the first two children
        // are maleLabels 0 and 1 and are saved as the matching maleLabelIds.
        flow.getChildAt(0).performClick();
        flow.getChildAt(1).performClick();
        labels.findViewById(R.id.complete_text).performClick();
        returnResult(edit, labels);
        assertEquals(AppConstants.maleLabels[0] + "," + AppConstants.maleLabels[1], row(edit, 4).getValue());
        assertEquals("简介不能为空！", saveDialogText(edit));

        row(edit, 5).performClick();
        MineUpdateJianjieActivity intro = openChild(edit, MineUpdateJianjieActivity.class);
        ((EditText) intro.findViewById(R.id.content_edit)).setText("  爱好旅行  ");
        // The intro was typed with two spaces on each side; the row and the saved profile hold it
        // trimmed.
        intro.findViewById(R.id.confirm_text).performClick();
        returnResult(edit, intro);
        assertEquals("爱好旅行", row(edit, 5).getValue());

        edit.findViewById(R.id.save).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Checks what the server stored, not only the screen; the birthday picked earlier also
        // yields the saved sign.
        Map<String, String> saved = BackendServer.profile(regid);
        assertEquals("新人", saved.get("nickname"));
        assertEquals("1", saved.get("sex"));
        assertEquals("1990-05-20", saved.get("birthday"));
        assertEquals("金牛座", saved.get("constellation"));
        assertEquals("4", saved.get("provinces"));
        assertEquals("401", saved.get("city"));
        assertEquals(AppConstants.maleLabelIds[0] + "," + AppConstants.maleLabelIds[1], saved.get("selflabel"));
        assertEquals("爱好旅行", saved.get("intro"));

        // The editor's result is delivered back to the main activity against the original request.
        // The mine tab then reloads and shows the new profile, whose age number depends on today's
        // date.
        shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "新人".equals(text(mine.getView(), R.id.nickname));
            }
        });
        assertEquals("爱好旅行", text(mine.getView(), R.id.info));
        assertTrue(text(mine.getView(), R.id.age).endsWith(", 金牛座"));
        assertEquals("浙江省,杭州市", text(mine.getView(), R.id.location));
    }
}
