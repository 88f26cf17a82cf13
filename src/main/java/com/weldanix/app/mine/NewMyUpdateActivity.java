/*
 * Edits the signed-in user's profile (nickname, sex, age, location, labels, intro and a draggable
 * photo grid) and submits it to the server. initView builds six EditItemLayout rows and the grid,
 * and each row's click either opens an in-page dialog or starts a picker activity whose result
 * onActivityResult writes back into that row. A new photo is uploaded in two steps: a token
 * request, then a direct upload, after which the returned id is added to the grid. Saving
 * validates the row texts, sends updateUserInfo, then setHeadImage with the first photo, and only
 * that last success finishes the screen. The IS_EXIST_KEY preference decides whether rows are
 * pre-filled, whether sex can change and how back behaves.
 */
package com.weldanix.app.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.weldanix.app.App;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.config.Config;
import com.weldanix.app.mine.adapter.DragAdapter;
import com.weldanix.app.mine.label.LabelActivity;
import com.weldanix.app.mine.utils.BitmapUtils;
import com.weldanix.app.mine.view.DragGridView;
import com.weldanix.app.mine.view.EditItemLayout;
import com.weldanix.app.msg.chat.activity.AlertDialog;
import com.weldanix.app.net.NetService;
import com.weldanix.app.tools.DoubleClickController;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.AppUtils;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.user.UserPhoto;
import com.weldanix.app.user.UserTools;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits profile rows and photos, using activity request codes for the pickers and a preference
 * flag to tell a first-time profile from an existing one.
 */
@SuppressLint("ResourceAsColor")
public class NewMyUpdateActivity extends BaseActivity {
    
    /**
     * Request codes for the picker activities; each must differ from 100, 1000 and 1001 because
     * onActivityResult tells the results apart by this value alone.
     */
    private final static int INFO_REQUEST_CODE = 0;
    private final static int LOCATION_REQUEST_CODE = 1;
    private final static int AGE_REQUEST_CODE = 2;
    private final static int LABEL_REQUEST_CODE = 3;

    /**
     * Root layout handed to StatusBarHelper so the system bar styling applies to the whole page.
     */
    private LinearLayout mGlobalView;

    /**
     * Container that receives the six EditItemLayout rows in display order.
     */
    private LinearLayout mRootView;

    /**
     * The row views hold the current form state; saveUser reads their displayed text rather than
     * separate fields.
     */
    private EditItemLayout mNicknameView;
    private EditItemLayout mSexView;
    private EditItemLayout mAgeView;
    private EditItemLayout mLocationView;
    private EditItemLayout mLabelView;
    private EditItemLayout mInfoView;
    private DragAdapter mAdapter;
    private DragGridView mDragGridView;
    /**
     * Screen width in pixels, read once in initView and used by setLayout to size the photo grid.
     */
    private int screenWidth;
    /**
     * Last values returned by the age picker; the age row text, not these fields, is what saveUser
     * submits.
     */
    private String ageNumber, sign;
    private String birthday;//生日
    /**
     * Photo entries for the grid; getPhotos fills this list from the user's stored photos with the
     * head photo first.
     */
    private ArrayList<MineUpdatePhotoEntity> updatePhotoList = new ArrayList<>();
    
    /**
     * Current user from UserCenter, set in initView; initData, getPhotos and saveUser rely on it
     * being non-null.
     */
    private User user;

    /**
     * Location ids chosen in this session; 0 means no choice yet, and saveUser then falls back to
     * the user's stored ids.
     */
    private int provinceId = 0, cityId = 0;
    
    /**
     * initView has to run before initEvent and initData, because those use the row views, the
     * adapter and the user set there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_layout);
        initView();
        initEvent();
        // The flag is true once a profile has been saved (setHeadImage writes it), so only a
        // returning user gets pre-filled rows.
        boolean isExist = (boolean) PrefsUtils.getValue(this, AppConstants.IS_EXIST_KEY, false);
        if(isExist){//已经提交过资料
            // Sex cannot be changed once the profile exists: the row ignores clicks and hides its
            // arrow.
            mSexView.setClickable(false);
            mSexView.setArrowVisable(false);
            initData();
        }
    }
    
    /**
     * Converts the user's stored photo string into grid entries, keeping url and id so existing
     * photos can be shown and deleted by id.
     */
    private List<MineUpdatePhotoEntity> getPhotos() {
        String userImage = user.getPhotos();
        ArrayList<UserPhoto> photoList = UserTools.getPhotoList(userImage);
        // A null or empty parse result adds nothing, and the method returns the list unchanged.
        if (photoList != null && photoList.size() > 0) {
            for (int i = 0; i < photoList.size(); i++) {
                UserPhoto entity = photoList.get(i);
                MineUpdatePhotoEntity updateEntity = new MineUpdatePhotoEntity();
                updateEntity.setUrl(entity.getUrl());
                updateEntity.setId(entity.getId());
                // The head photo is inserted at index 0 so it leads the grid, and saveUser later
                // sends the first entry's id to setHeadImage; with photos A, B(head), C the order
                // becomes B, A, C.
                if (entity.getIshead() == 1) {
                    updatePhotoList.add(0, updateEntity);
                } else {
                    updatePhotoList.add(updateEntity);
                }
            }
        }
        // Returns the same field list it appended to, not a copy.
        return updatePhotoList;
    }
    
    /**
     * Fills every row from the stored user and sets the shared gender used for colours and by the
     * label picker.
     */
    private void initData() {
        mNicknameView.setValue(user.getNickname());
        mSexView.setValue(user.getSex() == 1 ? "男" : "女");
        // The age row is shown as "age, constellation", e.g. "25, X", or just "25" when no
        // constellation is stored; saveUser later splits this text on ", ".
        mAgeView.setValue(user.getAge() + (user.getConstellation()==null?"":", "+user.getConstellation()));
        // The birthday rides on the age row's tag so saveUser and the age picker can read it back
        // without a separate field.
        mAgeView.setTag(user.getBirthday()+"");
        mLocationView.setValue(user.getProvincesValue() + "," + user.getCityValue());
        String oldLabel = user.getSelflabelValues();
        // Drops the last character of the stored label string, so "a,b," is shown as "a,b".
        String tempOldLabel = oldLabel.substring(0, oldLabel.length() - 1);
        mLabelView.setValue(tempOldLabel);
        mInfoView.setValue(user.getIntro());
        // Sex 1 shows "男" in blue, and any other value shows "女" in pink; the same gender code
        // goes to AppConstants for the label picker.
        if (user.getSex() == 1) {
            AppConstants.setGender(1);
            mLabelView.setTextViewColor(R.color.blue);
            mSexView.setTextViewColor(R.color.blue);
        } else {
            AppConstants.setGender(2);
            mLabelView.setTextViewColor(R.color.pink);
            mSexView.setTextViewColor(R.color.pink);
        }

        // Because getPhotos returns the field itself, the field stays the same list object that
        // was passed to the DragAdapter constructor in initView.
        updatePhotoList = (ArrayList<MineUpdatePhotoEntity>) getPhotos();
        // Resizes the grid to the number of loaded photos.
        setLayout();
    }

    /**
     * Each row gets a MyOnClick whose number selects the action in its switch, 1 for nickname
     * through 6 for intro.
     */
    private void initEvent() {
        mNicknameView.setOnClickListener(new MyOnClick(1));
        mSexView.setOnClickListener(new MyOnClick(2));
        mAgeView.setOnClickListener(new MyOnClick(3));
        mLocationView.setOnClickListener(new MyOnClick(4));
        mLabelView.setOnClickListener(new MyOnClick(5));
        mInfoView.setOnClickListener(new MyOnClick(6));

        mAdapter.setOnClickListener(new DragAdapter.MyOnClickListener() {
            // The adapter's trailing cell starts adding a photo, and tapping a photo asks to
            // delete it.
            @Override
            public void onLastClick(int position) {
                showPhotoDialog();
            }

            @Override
            public void onClick(MineUpdatePhotoEntity entity) {
                showDeletePhotoDialog("确定删除这张照片?", entity);
            }
        });
    }

    /**
     * Builds the rows, grid and adapter and loads the current user; it must run first because
     * later setup dereferences these fields.
     */
    private void initView() {
        mGlobalView = (LinearLayout) findViewById(R.id.global_view);
        new StatusBarHelper(this).setSystemBar(true, mGlobalView);

        mRootView = (LinearLayout) findViewById(R.id.root_view);

        // Nickname and intro rows take a fill-in hint and no arrow (false); the other four rows
        // open a chooser and show an arrow (true).
        mNicknameView = new EditItemLayout(this, getResources().getString(R.string.nickname), false, getResources().
                getString(R.string.fill_in));
        mSexView = new EditItemLayout(this, getResources().getString(R.string.sex), true);
        mAgeView = new EditItemLayout(this, getResources().getString(R.string.age), true);
        mLocationView = new EditItemLayout(this, getResources().getString(R.string.location), true);
        mLabelView = new EditItemLayout(this, getResources().getString(R.string.label), true);
        mLabelView.setTextViewColor(R.color.blue);

        mInfoView = new EditItemLayout(this, getResources().getString(R.string.info), false, getResources().
                getString(R.string.fill_in));
        // Intro text may span lines, unlike the other rows.
        mInfoView.setSingleLine(false);

        // Rows are added in this order, which is the order they appear on screen.
        mRootView.addView(mNicknameView);
        mRootView.addView(mSexView);
        mRootView.addView(mAgeView);
        mRootView.addView(mLocationView);
        mRootView.addView(mLabelView);
        mRootView.addView(mInfoView);

        mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
        // The adapter gets the still-empty photo list here; initData fills it later for returning
        // users.
        mAdapter = new DragAdapter(this, updatePhotoList);
        mDragGridView.setAdapter(mAdapter);
        // The user is loaded after the adapter, but before anything in onCreate reads it.
        user = UserCenter.getIns().getUser();
        // Screen width comes from the default display metrics, e.g. 1080 on a 1080×1920 screen.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics dm = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(dm);  
        screenWidth = dm.widthPixels;
        FontUtils.setTextFont(NewMyUpdateActivity.this, (TextView)findViewById(R.id.message_title),
                (TextView)findViewById(R.id.save),
                (TextView)findViewById(R.id.desc));
    }

    /**
     * Handler for the save button; all validation and network work is in saveUser.
     */
    public void save(View view) {
        saveUser();
    }
    
    /**
     * A first-time user must confirm before leaving; that dialog's request code 100 comes back to
     * onActivityResult, which then finishes.
     */
    @Override
    public void back(View view) {
        boolean isExist = (boolean) PrefsUtils.getValue(this, AppConstants.IS_EXIST_KEY, false);
        if (!isExist) {
            startActivityForResult(new Intent(this,AlertDialog.class)
            .putExtra("titleIsCancel", true)
            .putExtra("msg", "您还没有完善资料！确定要离开此页面！")
            .putExtra("cancel", true),100);
        } else {
            super.back(view);
        }
    }

    /**
     * Processes only results equal to -1 (Activity.RESULT_OK), so a cancelled picker leaves its
     * row unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (-1 == resultCode) {
            switch (requestCode) {
                // An empty intro result keeps the previous text.
                case INFO_REQUEST_CODE:
                    String info = data.getExtras().getString("values");
                    if (!TextUtils.isEmpty(info)) {
                        mInfoView.setValue(info);
                    }
                    break;

                // Stores the returned ids for saveUser and shows "province , city" in the location
                // row.
                case LOCATION_REQUEST_CODE:
                    String cityName = data.getExtras().getString("cityName");
                    String provinceName = data.getExtras().getString("provinceName");
                    // getInt yields 0 when an id is absent, which saveUser treats as "not chosen"
                    // and replaces with stored ids.
                    provinceId = data.getExtras().getInt("provinceId");
                    cityId = data.getExtras().getInt("cityId");
                    mLocationView.setValue(provinceName + " , " + cityName);
                    break;

                // Age is written only when non-empty; sign may be null, in which case only the age
                // is shown.
                case AGE_REQUEST_CODE:
                    Bundle bundle = data.getExtras();
                    ageNumber = bundle.getString("age");
                    sign = bundle.getString("sign");
                    birthday = bundle.getString("birthday");
                    if (!ageNumber.isEmpty()) {
                        mAgeView.setValue(ageNumber + (sign==null?"":", "+sign));
                        // The new birthday replaces the row tag read by saveUser and the age
                        // picker.
                        mAgeView.setTag(birthday+"");
                    }
                    break;

                case LABEL_REQUEST_CODE:
                    String label = data.getExtras().getString("labelValues");
                    // Kept in a field for saveUser, which drops its first character before sending
                    // it.
                    labelNumber = data.getExtras().getString("labelNumber");
                    // Drops the first character of the returned label text, so ",a,b" is shown as
                    // "a,b"; an empty or null result clears the row.
                    mLabelView.setValue(TextUtils.isEmpty(label) ? "" : label.substring(1));
                    break;
                // Same value as RESULT_CONFIRM: the leave-page confirmation started in back() was
                // accepted.
                case 100:
                    finish();
                    break;
                // Gallery result: single-select mode, so only the first path in the returned list
                // is used.
                case GET_IMAGE_VIA_SDCARD:
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    File file = new File(mSelectPath.get(0));
                    // A reduced bitmap is kept for showing the photo in the grid after upload; the
                    // file itself is what gets uploaded.
                    Bitmap bitmap = BitmapUtils.getSmallBitmap(file.getPath());
                    // The file name combines a timestamp with "avatar.png"; it is also the key
                    // used to read the token reply in getKeyAndToken.
                    mFileName = AppUtils.getTimestamp() + "avatar.png";
                    getKeyAndToken(file, mFileName, bitmap);
                    break;

                // Camera result: the capture was written to temp.jpg under external storage, the
                // name also used in tempPath for the capture intent.
                case GET_IMAGE_VIA_CAMERA:
                    File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                    Uri uri = Uri.fromFile(picture);
                    Bitmap photo = BitmapUtils.getSmallBitmap(uri.getPath());
                    mFileName = AppUtils.getTimestamp() + "avatar.png";

                    getKeyAndToken(picture, mFileName, photo);
                    break;

            }

        }
    }

    /**
     * Asks the server for an upload key and token for imageUrl, then hands both to
     * uploadPhotoImage; a waiting dialog covers the request.
     */
    private void getKeyAndToken(final File file, String imageUrl, final Bitmap photo) {

        // Reloads the uuid from preferences, keeping the current value as the default, before
        // sending it to the server.
        AppConstants.uuid = (String) PrefsUtils.getValue(this, AppConstants.UUID_KEY, AppConstants.uuid);

        NetService.getIns().uploadToken(AppConstants.uuid, imageUrl, new AjaxCallBack<String>() {
            // The reply nests JSON as strings: result holds filenameMap and uploadTokenMap, and
            // each is looked up by mFileName.
            @Override
            public void onSuccess(String t) {
                // The waiting dialog is closed before parsing so it also closes when parsing
                // fails.
                DialogTools.closeWaittingDialog();
                try {
                    JSONObject json = new JSONObject(t);
                    if (json.getString("resultCode").equals("1")) {
                        String result = json.getString("result");
                        JSONObject resultJson = new JSONObject(result);
                        String filenameMap = resultJson.getString("filenameMap");
                        JSONObject fileMapJson = new JSONObject(filenameMap);
                        // mFileName is read from the field; it equals imageUrl because
                        // onActivityResult sets it just before the call.
                        String key = fileMapJson.getString(mFileName);

                        String uploadTokenMap = resultJson.getString("uploadTokenMap");
                        JSONObject uploadTokenMapJson = new JSONObject(uploadTokenMap);
                        String token = uploadTokenMapJson.getString(mFileName);
                        // Only a resultCode of "1" with both entries present leads to the upload;
                        // any other reply or JSON error shows a failure toast.
                        uploadPhotoImage(file, key, token, photo);

                    } else {
                        ToastView.toast("上传失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastView.toast("上传失败!");
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DialogTools.closeWaittingDialog();
                ToastView.toast("上传失败，请检查网络！");
            }

            // The waiting dialog is opened when the request starts and closed in both onSuccess
            // and onFailure.
            @Override
            public void onStart() {
                super.onStart();
                DialogTools.showWaittingDialog(NewMyUpdateActivity.this);
            }

        });
    }

    /**
     * Uploads the file with the server-issued key and token and adds the new photo to the grid
     * when the upload reply carries an id.
     */
    private void uploadPhotoImage(File file, String key, String token, final Bitmap photo) {

        // Extra parameters sent with the upload: uuid, regId and the image key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("x:uuid", AppConstants.uuid);
        map.put("x:regid", AppConstants.regId);
        map.put("x:imagename", key);

        // Only the parameter map is set; other upload options are left null or false.
        UploadOptions uploadOptions = new UploadOptions(map, null, false, null, null);

        // Builds a zone from the SDK's default zone0 upload and backup addresses, each passed
        // through Config.server.
        UploadManager uploadManager = new UploadManager(new Configuration.Builder().zone(new Zone(
                new ServiceAddress(Config.server(Zone.zone0.up.address.toString())),
                new ServiceAddress(Config.server(Zone.zone0.upBackup.address.toString())))).build());

        // A non-cancelable progress dialog blocks the page until the completion callback dismisses
        // it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在上传图片");
        dialog.setCancelable(false);
        dialog.show();
        // The completion callback runs for both success and failure; it first dismisses the
        // progress dialog.
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Success needs both a successful transfer and a resultCode of "1" in the returned
                // JSON; otherwise a failure toast is shown.
                if (info.isOK()) {
                    try {
                        if (res.getString("resultCode").equals("1")) {
                            ToastView.toast("图片上传成功!");
                            // The result value is the server's photo id, which later delete and
                            // head-photo calls use.
                            String id = res.getString("result");
                            LogUtils.error("图片的id 是=" + id);
                            if (!TextUtils.isEmpty(id)) {
                                // The new entry carries the local bitmap and id but no url; an
                                // empty id adds nothing.
                                MineUpdatePhotoEntity datas = new MineUpdatePhotoEntity();
                                datas.setBitmap(photo);
                                datas.setId(id);
                                mAdapter.add(datas);
                                setLayout();
                            }

                        } else {
                            ToastView.toast("图片上传失败!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastView.toast("图片上传失败!");
                }

            }
        }, uploadOptions);

    }

    /**
     * One listener class serves all six rows; the constructor number picks the branch in onClick.
     */
    private class MyOnClick implements OnClickListener {
        /**
         * Starts at -1, but the constructor always overwrites it; a number outside 1 to 6 matches
         * no case and does nothing.
         */
        private int position = -1;

        public MyOnClick(int position) {
            this.position = position;
        }

        /**
         * Each branch runs only when DoubleClickController.allow returns true for its own key with
         * 1000, so the rows are gated independently.
         */
        @Override
        public void onClick(View v) {
            // One Intent is created per click and configured only by the branch that starts an
            // activity.
            Intent intent = new Intent();
            switch (position) {
                case 1:
                    if (DoubleClickController.allow("updateNickNameDialog", 1000)) {
                        updateNickNameDialog(mNicknameView.getValue());
                    }
                    break;
                case 2:
                    if (DoubleClickController.allow("selectGender", 1000)) {
                        selectGender();
                    }
                    break;
                case 3:
                    if (DoubleClickController.allow("AgeSelectActivity", 1000)) {
                        intent.setClass(NewMyUpdateActivity.this, AgeSelectActivity.class);
                        // With no age yet the picker starts without extras.
                        String ageValues = mAgeView.getValue();
                        if (!TextUtils.isEmpty(ageValues)) {
                            // Splits "25, X" into "25" and " X"; the age part has no spaces to
                            // trim.
                            String[] values = ageValues.split(",");
                            intent.putExtra("age", values[0]);
                            // values[1] needs a comma in the age text, as in "25, X"; without one
                            // no sign is sent. It keeps its leading space because this split is on
                            // "," alone.
                            intent.putExtra("sign", values.length > 1 ? values[1] : null);
                            intent.putExtra("birthday", mAgeView.getTag()+"");
                        }
                        startActivityForResult(intent, AGE_REQUEST_CODE);
                    }
                    break;
                case 4:
                    if (DoubleClickController.allow("AreaSelectActivity", 1000)) {
                        // Location picker gets no current value; its ids come back in
                        // onActivityResult.
                        intent.setClass(NewMyUpdateActivity.this, AreaSelectActivity.class);
                        startActivityForResult(intent, LOCATION_REQUEST_CODE);
                    }
                    break;
                case 5:
                    if (DoubleClickController.allow("LabelActivity", 1000)) {
                        intent.setClass(NewMyUpdateActivity.this, LabelActivity.class);
                        Bundle bundle = new Bundle();
                        // The label picker gets the shared gender code (1 or 2) set by initData or
                        // selectGender, together with the current label text.
                        bundle.putInt("sex", AppConstants.getGender());
                        bundle.putString("label", mLabelView.getValue());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, LABEL_REQUEST_CODE);
                    }
                    break;
                case 6:
                    if (DoubleClickController.allow("MineUpdateJianjieActivity", 1000)) {
                        // The intro editor starts with the current intro text and returns through
                        // INFO_REQUEST_CODE.
                        intent.setClass(NewMyUpdateActivity.this, MineUpdateJianjieActivity.class);
                        intent.putExtra("intro", mInfoView.getValue());
                        startActivityForResult(intent, INFO_REQUEST_CODE);
                    }

                    break;

            }

        }

    }

    /**
     * Grid height depends on item count: more than four items gets half the screen width, e.g. 540
     * on a 1080-wide screen, and four or fewer gets a quarter, 270.
     */
    private void setLayout() {
        ViewGroup.LayoutParams layoutParams = mDragGridView.getLayoutParams();
        if (mAdapter.getCount() > 4) {
            layoutParams.height = screenWidth / 2;
        } else {
            layoutParams.height = screenWidth / 4;
        }
        // The params are reassigned so the new height is applied.
        mDragGridView.setLayoutParams(layoutParams);
    }

    /**
     * Bottom-sheet style nickname editor; the row changes only when confirm passes both checks.
     */
    public void updateNickNameDialog(String nick) {
        // 这种就是下方弹出 Dialog 不需要自己写
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        // show() comes before setContentView on the window, because AlertDialog installs its own
        // content when first shown and would replace a layout set earlier.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.nickname_dialog);

        EditText nickName = (EditText) window.findViewById(R.id.titleEV);
        nickName.setText(nick + "");
        // Puts the cursor after the current nickname.
        nickName.setSelection(nick.length());

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width at the bottom, keyboard shown on open and the page behind dimmed by half.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);

        final EditText titleEV = (EditText) dialog.findViewById(R.id.titleEV);
        Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBt);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBt);
        FontUtils.setTextFont(NewMyUpdateActivity.this,titleEV,confirmBtn,cancelBtn);
        // Empty text just closes the dialog; text over 15 characters or failing the pattern shows
        // a toast and leaves the row unchanged.
        confirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String nickname = titleEV.getText().toString();
                if (!TextUtils.isEmpty(nickname)) {

                    // The limit counts Java chars, so a 16-char name is rejected and a 15-char one
                    // passes.
                    if (nickname.length() > 15) {

                        ToastView.toast("昵称不能超过15个字符");
                    } else {
                        Pattern p1 = Pattern.compile(AppConstants.namePattern);
                        Matcher m1 = p1.matcher(nickname);
                        // find() succeeds if any part of the nickname matches. Whether the whole
                        // name must match depends on AppConstants.namePattern being anchored.
                        if (!m1.find()) {
                            ToastView.toast("昵称不能有特殊字符");
                        } else {
                            mNicknameView.setValue(nickname);
                        }

                    }

                }
                // The dialog closes on every confirm, including after a validation toast, so the
                // user must reopen it to retry.
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Shows a validation message for saveUser; both buttons only close the dialog.
     */
    private void showSaveUserDialog(String content) {
        final Dialog dialog = new Dialog(this,
                R.style.more_dialog);
        View view = LinearLayout.inflate(this,
                R.layout.save_dialog, null);
        dialog.setContentView(view);
        // Outside touches do not close it, but setCancelable(true) still lets the back key close
        // it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(true);

        // The dialog content is made as wide as the width stored in SettingPrefs.
        view.getLayoutParams().width = SettingPrefs.getWidthPixels();

        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
        titleTV.setText(content);
        TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirmBt);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBt);
        FontUtils.setTextFont(NewMyUpdateActivity.this,titleTV,confirmBtn,cancelBtn);
        confirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Validates the rows in a fixed order, stops at the first empty one with a message, then
     * submits the profile and chains setHeadImage on success.
     */
    private void saveUser() {

        // The phone number comes from the app's stored user name and is sent as the user number.
        String phoneno = App.getIns().getUserName().trim();
        String nickname = mNicknameView.getValue().trim();
        String sex = mSexView.getValue().trim();
        String age =  mAgeView.getValue().trim();
        // The birthday is read from the age row tag set by initData or the age picker.
        String birthday = ((String) mAgeView.getTag() + "").trim();
        String location = mLocationView.getValue().trim();
        String labue = mLabelView.getValue().trim();
        String info = mInfoView.getValue().trim();
        
        String[] ages = null;
        if (age != null) {
            // Splits the age row on ", ", so "25, X" gives age 25 and constellation "X", and "25"
            // gives age 25 with an empty constellation.
            ages = age.split(", ");
        }

        // A photo is required before any other field is checked, since the first photo becomes the
        // head image after saving.
        if (mAdapter.isEmpty() || updatePhotoList.isEmpty()) {
            showSaveUserDialog("请上传头像！");
            return;
        }

        // The remaining checks run top to bottom in screen order, and only the first empty field
        // is reported.
        if (TextUtils.isEmpty(nickname)) {
            showSaveUserDialog("昵称不能为空！");
            return;
        }

        if (TextUtils.isEmpty(sex)) {
            showSaveUserDialog("性别不能为空！");
            return;
        }

        if (TextUtils.isEmpty(age)) {
            showSaveUserDialog("年龄不能为空！");
            return;
        }
        if (TextUtils.isEmpty(location)) {
            showSaveUserDialog("位置不能为空！");
            return;
        }

        if (TextUtils.isEmpty(labue)) {
            showSaveUserDialog("标签不能为空！");
            return;
        }
        if (TextUtils.isEmpty(info)) {
            showSaveUserDialog("简介不能为空！");
            return;
        }

        // If either id is still 0 because no location was picked this session, both are taken from
        // the stored user so the pair stays consistent.
        if (provinceId == 0 || cityId == 0) {
            provinceId = UserCenter.getIns().getUser().getProvinces();
            cityId = UserCenter.getIns().getUser().getCity();
        }

        // A label number from the picker loses its first character, e.g. ",3,7" becomes "3,7";
        // without a pick the stored number is sent.
        String tempLabelNumber;
        if (!TextUtils.isEmpty(labelNumber)) {
            tempLabelNumber = labelNumber.substring(1);
        } else {
            tempLabelNumber = user.getSelflabelNumber();
        }
        // The waiting dialog stays up until onSuccess or onFailure closes it.
        DialogTools.showWaittingDialog(this);
        // The sex text maps "女" to 2 and anything else to 1, and the age text's first part goes
        // through Integer.valueOf.
        NetService.getIns().updateUserInfo(
                AppConstants.uuid,
                phoneno,//userNo
                AppConstants.regId,
                nickname,//userNickname
                Integer.valueOf(ages[0]),//userAge
                ages.length > 1 ? ages[1] : "",//userConstellation
                sex.equals("女") ? 2 : 1,//userSex
                provinceId,//userProvinces
                cityId,//userCity
                birthday,//userBirthday
                info,//userIntro
                tempLabelNumber,//userSelflabel
                user.getUserid(),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						DialogTools.closeWaittingDialog();
						try {
							JSONObject json = new JSONObject(t);
							// The server message is shown either way; only resultCode "1" goes on
							// to setHeadImage, which finishes the screen.
							if (json.getString("resultCode").equals("1")) {
								ToastView.toast(json.getString("message"));
								// The first list entry is the head photo after getPhotos, so it is
								// sent as the avatar.
								if (!updatePhotoList.isEmpty()) {
									// 第一张照片设为头像
									setHeadImage(updatePhotoList.get(0).getId());
								}
							} else {
								ToastView.toast(json.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastView.toast("修改用户资料失败");
						}
					}

					// On network failure the library's message is shown and the page stays open
					// for another try.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DialogTools.closeWaittingDialog();
						ToastView.toast(strMsg);
					}
				});

    }


    // 设置默认头像
    public void setHeadImage(String id) {
        // Makes the given photo the head image and, on success, records that the profile exists
        // and closes the page with RESULT_OK.
        NetService.getIns().setHeadImage(id, AppConstants.regId, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                LogUtils.error("设置头像返回:" + t);
                JSONObject json = null;
                try {
                    json = new JSONObject(t);
                    // Only resultCode "1" marks completion; other codes toast and keep the page,
                    // and a JSON error is only logged.
                    if (TextUtils.equals(json.getString("resultCode"), "1")) {
                        // These preference and AppConstants writes run before finish(); what reads
                        // them is not in this class.
                        SettingPrefs.putInt("lastFragment", 1);
                        SettingPrefs.setFlag("isupdate");

                        // The flag is read back only to log it.
                        boolean flag = SettingPrefs.getFlag("isupdate");
                        LogUtils.error("flag = " + flag);

                        AppConstants.setFirstLaunch(true);//更新用户信息成功
                        // 保存当前状态，代表已存在
                        PrefsUtils.putValue(NewMyUpdateActivity.this, AppConstants.IS_EXIST_KEY, true);
                        // RESULT_OK tells the activity that started this page that the profile was
                        // saved.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastView.toast("修改用户资料失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastView.toast(strMsg);
            }
        });
    }

    /**
     * Deletes a photo on the server by id and then drops it from the grid.
     */
    private void deletePhoto(final MineUpdatePhotoEntity entity) {
        LogUtils.error("uuid = " + AppConstants.uuid);
        LogUtils.error("id = " + entity.getId());
        // A null or empty id stops here with a toast and no request.
        if (entity.getId() == null || entity.getId().isEmpty()) {
            ToastView.toast("id 空的");
            return;
        }
        DialogTools.showWaittingDialog(this);
        NetService.getIns().deletePhoneByImageId(AppConstants.uuid, entity.getId(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                DialogTools.closeWaittingDialog();
                LogUtils.error("删除照片返回:" + t);
                try {
                    JSONObject json = new JSONObject(t);
                    if (json.getString("resultCode").equals("1")) {
                        ToastView.toast(json.getString("message"));
                    } else {
                        ToastView.toast(json.getString("message"));
                    }
                    // The entity leaves the grid whenever the reply parses as JSON, whatever its
                    // resultCode; a JSON error leaves it in place.
                    mAdapter.remove(entity);
                    setLayout();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On network failure the photo stays in the grid.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                LogUtils.error("删除照片返回:" + t);
                DialogTools.closeWaittingDialog();
                ToastView.toast("删除失败，请检查网络！");
            }
        });
    }

    /**
     * Confirmation for deleting one photo, reusing the save dialog layout; confirm calls
     * deletePhoto, cancel only closes.
     */
    private void showDeletePhotoDialog(String content, final MineUpdatePhotoEntity entity) {
        final Dialog dialog = new Dialog(this,
                R.style.more_dialog);
        View view = LinearLayout.inflate(this,
                R.layout.save_dialog, null);
        dialog.setContentView(view);
        // Unlike the save dialog, this one also closes on an outside touch.
        dialog.setCanceledOnTouchOutside(true);

        dialog.setCancelable(true);

        view.getLayoutParams().width = SettingPrefs.getWidthPixels();

        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
        titleTV.setText(content);
        TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirmBt);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBt);
        FontUtils.setTextFont(NewMyUpdateActivity.this,titleTV,confirmBtn,cancelBtn);
        confirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // deletePhoto is called before dismissing; its waiting dialog and request outlive
                // this dialog.
                deletePhoto(entity);
                dialog.dismiss();

            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Choice between camera and gallery for adding a photo; each option starts its activity and
     * closes the dialog.
     */
    private void showPhotoDialog() {
        final Dialog dialog = new Dialog(this,
                R.style.more_dialog);
        View view = LinearLayout.inflate(this,
                R.layout.photo_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setCancelable(true);

        // Sized like the other dialogs from SettingPrefs.getWidthPixels().
        view.getLayoutParams().width = SettingPrefs.getWidthPixels();

        LinearLayout cameraLl = (LinearLayout) view.findViewById(R.id.photoLl);
        LinearLayout localLl = (LinearLayout) view.findViewById(R.id.tukuLl);

        // Camera capture writes to tempPath; the GET_IMAGE_VIA_CAMERA branch of onActivityResult
        // reads that file back.
        cameraLl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                // The output location is parsed from the fixed file URI in tempPath.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(tempPath));

                startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);

                dialog.dismiss();
            }
        });
        localLl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(NewMyUpdateActivity.this, MultiImageSelectorActivity.class);
                // Gallery picker without its own camera tile and in single-select mode, matching
                // the first-path read in onActivityResult.
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, GET_IMAGE_VIA_SDCARD);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Fixed capture target; each capture overwrites the same temp.jpg.
     */
    private String tempPath = "file:///sdcard/temp.jpg";
    /**
     * Name of the file being uploaded, set in onActivityResult and used as the lookup key in
     * getKeyAndToken.
     */
    private String mFileName = "";

    /**
     * Photo request codes, chosen not to clash with 0 to 3 or 100.
     */
    private final static int GET_IMAGE_VIA_SDCARD = 1000;
    private final static int GET_IMAGE_VIA_CAMERA = 1001;

    /**
     * Equals the request code used by back() and handled as case 100.
     */
    private final static int RESULT_CONFIRM = 100;
    
    /**
     * Label number string from the label picker; null until a pick, and saveUser then uses the
     * stored value.
     */
    private String labelNumber;
    
    /**
     * Gender dialog kept in a field so its click handlers can dismiss it; each call to
     * selectGender replaces it.
     */
    Dialog mWindowDialog;
    /**
     * Lets the user pick a sex; each choice updates the shared gender, the row text and the blue
     * or pink colour of both rows.
     */
    public void selectGender() {

        mWindowDialog = new Dialog(this,
                R.style.more_dialog);
        View view = LinearLayout.inflate(this,
                R.layout.select_gender_layout, null);
        // Tapping anywhere on the dialog's root view outside the two options closes it.
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mWindowDialog !=null)
                mWindowDialog.dismiss();
            }
        });
        mWindowDialog.setContentView(view);
        mWindowDialog.setCanceledOnTouchOutside(true);

        // The layout params come from the content view once it is set in the dialog.
        view.getLayoutParams().width = SettingPrefs.getWidthPixels();

        TextView boyTv = (TextView) view.findViewById(R.id.boy_text);
        TextView girlTv = (TextView) view.findViewById(R.id.girl_text);
        FontUtils.setTextFont(NewMyUpdateActivity.this,boyTv,girlTv);
        // "男" sets gender 1 and blue, matching how initData shows sex 1.
        boyTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppConstants.setGender(1);

                mLabelView.setTextViewColor(R.color.blue);
                mSexView.setValue("男");
                mSexView.setTextViewColor(R.color.blue);

                mWindowDialog.dismiss();
            }
        });

        // "女" sets gender 2 and pink, matching initData's handling of any sex other than 1.
        girlTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                AppConstants.setGender(2);

                mLabelView.setTextViewColor(R.color.pink);
                mSexView.setValue("女");
                mSexView.setTextViewColor(R.color.pink);

                mWindowDialog.dismiss();
            }
        });

        // Shown after both handlers are set, so either choice closes the dialog.
        mWindowDialog.show();

    }


}
