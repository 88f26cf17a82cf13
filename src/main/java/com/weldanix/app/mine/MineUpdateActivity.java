/*
 * Lets the signed-in user edit their profile and manage a grid of up to eight photos, then submits
 * the result. initView seeds the fields from the User held by UserCenter. The area, intro and
 * label screens report back through onActivityResult under their own request codes. Adding a photo
 * runs camera or gallery, then the system crop, then a compressed local copy, an upload-token
 * request and a storage upload; updatePhoto then inserts the returned image id into mList.
 * saveUser checks the fields in a fixed order and sends them with updateUserInfo; on success it
 * calls setHeadImage, and only that call's success finishes the activity.
 */
package com.weldanix.app.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePopupWindow;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.mine.label.LabelActivity;
import com.weldanix.app.mine.utils.DateUtils;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.net.NetService;
import com.weldanix.app.tools.FileUtils;
import com.weldanix.app.tools.FontUtils;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MineUpdateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes for the child screens. The photo flow uses 0 to 2 (declared further down), so
	 * these values must stay distinct from those.
	 */
	private static final int AREA_REQUEST_CODE = 4;
	private static final int JIANJIE_REQUEST_CODE = 6;
	private static final int LABEL_REQUEST_CODE = 7;
	/**
	 * The adapter draws mList. An entry with a null bitmap and an empty id is the "add photo"
	 * placeholder cell.
	 */
	private MineUpdatePhotoAdapter mAdapter;
	private ArrayList<MineUpdatePhotoEntity> mList;
	private GridView mPhotoGv;
	private Dialog dialog;
	private TextView mLabelText;
	private RelativeLayout mGlobalRl;
	private Button mConfirmText;
	private CheckBox manRadioBt;
	private CheckBox womanRadioBt;
	private LinearLayout mAreaLl;
	private TextView mLocationText;
	private LinearLayout mBirthdayLl;
	private TextView mBirthdayText;
	private LinearLayout mLabelLl;
	private LinearLayout mManLl;
	private LinearLayout mWomanLl;
	private TextView mAgeText;
	private LinearLayout mNickLl;
	private TextView mNicknameText;
	private TextView mJianjieText;
	private RelativeLayout mJianjieRl;
	/**
	 * Filled from AreaSelectActivity. A zero id means no new area was picked, and saveUser then
	 * falls back to the stored ids or refuses to save.
	 */
	private String cityName = "";
	private String provinceName = "";
	private int provinceId = 0;
	private int cityId = 0;
	private String nickname = "";
	private String age = "";
	private int sex = 0;
	private String birthday = "";
	private String intro = "";
	private String label = "";
	/**
	 * Raw label numbers from LabelActivity. saveUser drops the first character before sending
	 * them.
	 */
	private String labelNumber = "";
	private String imageName = "";
	private boolean isDbClick = false;
	private int tempAge;
	/**
	 * Snapshots of the stored User taken in initView. saveUser uses them to decide whether an
	 * empty field still counts as filled.
	 */
	private String oldProvinceName = "";
	private String oldCityName = "";
	private String oldLabel = "";
	private String oldIntro = "";

	private User user;

	/**
	 * getPhotos appends to this list and returns it, so after initView mList can be this same
	 * object.
	 */
	ArrayList<MineUpdatePhotoEntity> updatePhotoList = new ArrayList<MineUpdatePhotoEntity>();

	/**
	 * True when the tapped empty cell was position 7, the eighth slot. updatePhoto then replaces
	 * that placeholder instead of inserting before it.
	 */
	private boolean isLast = false;

	TimePopupWindow pwTime;
	/**
	 * Today's date, captured in initData and used to build birthdayDate.
	 */
	int year, monthOfYear, dayOfMonth;
	/**
	 * Read once, when the activity object is created, from the current UserCenter user. These
	 * identifiers are sent with every network call here.
	 */
	String uuid = UserCenter.getIns().getUser().getUuid();
	String regid = UserCenter.getIns().getUser().getRegid();
	String userid = UserCenter.getIns().getUser().getUserid();
	String tempLabelNumber = "";
	String phoneno = "";
	/**
	 * Set by getTime from the picked date. newMonthOfYear is 1-based and newYear stays 0 until a
	 * date has been picked.
	 */
	int newYear;
	int newMonthOfYear;
	int newDayOfMonth;
	Calendar mCalendar;
	/**
	 * The compressed copy made in the crop step, held until the upload token arrives.
	 */
	File mFile;

	/**
	 * The photo waiting for delete confirmation. The delete callback removes this field's entry
	 * from mList.
	 */
	MineUpdatePhotoEntity mEntity;

	ArrayList<UserPhoto> photoList;

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, MineUpdateActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * When the first-launch flag is set, the stored values from initView stay on screen and
	 * initData adds a placeholder cell. Otherwise the text fields are cleared, both sex boxes are
	 * unlocked, and the grid becomes one placeholder in a single column.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens and resizes the layout when the keyboard
		// is shown.
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.mine_update_activity);
		user = UserCenter.getIns().getUser();
		initView();
		if (AppConstants.isFirstLaunch()) {
			initData();
		} else {
			mNicknameText.setText("");
			mAgeText.setText("");
			mLocationText.setText("");
			mBirthdayText.setText("");
			mLabelText.setText("添加标签");
			mJianjieText.setText("");

			womanRadioBt.setClickable(true);
			womanRadioBt.setEnabled(true);
			manRadioBt.setClickable(true);
			manRadioBt.setEnabled(true);
			ArrayList<MineUpdatePhotoEntity> list = new ArrayList<MineUpdatePhotoEntity>();
			list.add(new MineUpdatePhotoEntity(null, ""));
			mList = list;
			mAdapter.setList(mList);
			mPhotoGv.setNumColumns(1);
		}
		// Listeners are attached after mList has its final contents for this launch. The grid
		// listener reads mList at tap time.
		initEvent();

		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, mGlobalRl);
	}

	/**
	 * Binds the views and fills them from the stored user.
	 */
	private void initView() {
		mGlobalRl = (RelativeLayout) findViewById(R.id.global_view);
		mPhotoGv = (GridView) findViewById(R.id.photoGv);
		// The adapter first gets an empty list. Later reassignments of mList in this method are
		// not passed to it; initData or the branch in onCreate calls setList afterwards.
		mAdapter = new MineUpdatePhotoAdapter(this);
		mList = new ArrayList<MineUpdatePhotoEntity>();
		mAdapter.setList(mList);
		mPhotoGv.setAdapter(mAdapter);
		mConfirmText = (Button) findViewById(R.id.confirm_text);
		mLabelText = (TextView) findViewById(R.id.label_text);
		mLocationText = (TextView) findViewById(R.id.location_text);
		manRadioBt = (CheckBox) findViewById(R.id.manRadioBt);
		womanRadioBt = (CheckBox) findViewById(R.id.womanRadioBt);
		mAreaLl = (LinearLayout) findViewById(R.id.areaLl);
		mBirthdayText = (TextView) findViewById(R.id.birthday_text);
		mBirthdayLl = (LinearLayout) findViewById(R.id.birthdayLl);
		mLabelLl = (LinearLayout) findViewById(R.id.labelLl);
		mManLl = (LinearLayout) findViewById(R.id.manLl);
		mWomanLl = (LinearLayout) findViewById(R.id.womanLl);
		mAgeText = (TextView) findViewById(R.id.age_text);
		pwTime = new TimePopupWindow(MineUpdateActivity.this,
				TimePopupWindow.Type.YEAR_MONTH_DAY);
		mNicknameText = (TextView) findViewById(R.id.nick_text);
		mJianjieText = (TextView) findViewById(R.id.jianjie_text);
		mNickLl = (LinearLayout) findViewById(R.id.nickLl);
		mJianjieRl = (RelativeLayout) findViewById(R.id.jianjieRl);

		// With sex 0 both boxes stay open and only the label colour follows the man box. Sex 1 or
		// 2 checks the matching box, disables both boxes and both rows so the stored sex cannot
		// change, and loads the saved photos.
		int sex = user.getSex();
		if (sex == 0) {
			if (this.manRadioBt.isChecked()) {
				womanRadioBt.setChecked(false);
				mLabelText.setTextColor(getResources().getColor(R.color.blue));
			} else {
				this.manRadioBt.setChecked(false);
				mLabelText.setTextColor(getResources().getColor(R.color.pink));
			}
		} else if (sex == 1) {
			manRadioBt.setChecked(true);
			womanRadioBt.setEnabled(false);
			manRadioBt.setEnabled(false);
			womanRadioBt.setEnabled(false);
			mManLl.setEnabled(false);
			mWomanLl.setEnabled(false);
			mLabelText.setTextColor(getResources().getColor(R.color.blue));
			mList.clear();
			ArrayList<MineUpdatePhotoEntity> list = (ArrayList<MineUpdatePhotoEntity>) getPhotos();
			// An empty or null result keeps the cleared list, so the grid then shows only what
			// initData adds.
			if (list != null && list.size() > 0) {
				mList = list;
			}
		} else if (sex == 2) {
			womanRadioBt.setChecked(true);
			manRadioBt.setChecked(false);
			manRadioBt.setEnabled(false);
			womanRadioBt.setEnabled(false);
			mManLl.setEnabled(false);
			mWomanLl.setEnabled(false);
			mLabelText.setTextColor(getResources().getColor(R.color.pink));
			mList.clear();
			ArrayList<MineUpdatePhotoEntity> list = (ArrayList<MineUpdatePhotoEntity>) getPhotos();
			if (list != null && list.size() > 0) {
				mList = list;
			}
		}

		mNicknameText.setText(user.getNickname());
		// The int age is turned into text, so an age of 0 shows as "0".
		mAgeText.setText(user.getAge() + "");
		oldProvinceName = user.getProvincesValue();
		oldCityName = user.getCityValue();
		// The location is shown only when both the province and the city are stored. Otherwise the
		// row is blank.
		if (!TextUtils.isEmpty(oldProvinceName)
				&& !TextUtils.isEmpty(oldCityName)) {
			mLocationText.setText(user.getProvincesValue() + "," + user.getCityValue());
		} else {
			mLocationText.setText("");
		}
		mBirthdayText.setText(user.getBirthday());
		oldIntro = user.getIntro();
		mJianjieText.setText(oldIntro);
		oldLabel = user.getSelflabelValues();
		// The last character of the stored label string is dropped for display. For example, a
		// 6-character value shows its first 5.
		if (!TextUtils.isEmpty(oldLabel)) {
			String tempOldLabel = oldLabel.substring(0, oldLabel.length() - 1);
			mLabelText.setText(tempOldLabel);
		}
	}

	/**
	 * Converts the user's photo string into grid entries. The entry with ishead == 1 is moved to
	 * index 0 and the others keep their order. For example, [A, B(head), C] is built as [A], then
	 * [B, A], then [B, A, C]. No placeholder is added here.
	 */
	private List<MineUpdatePhotoEntity> getPhotos() {
		
		String userImage = user.getPhotos();
		photoList = UserTools.getPhotoList(userImage);
		if (photoList != null && photoList.size() > 0) {
			for (int i = 0; i < photoList.size(); i++) {
				UserPhoto entity = photoList.get(i);
				MineUpdatePhotoEntity updateEntity = new MineUpdatePhotoEntity();
				updateEntity.setUrl(entity.getUrl());
				updateEntity.setId(entity.getId());
				if (entity.getIshead() == 1) {
					updatePhotoList.add(0, updateEntity);
				} else {
					updatePhotoList.add(updateEntity);
				}
			}
		}
		return updatePhotoList;
	}

	protected static final int GET_IMAGE_VIA_SDCARD = 0;
	protected static final int GET_IMAGE_VIA_CAMERA = 1;
	protected static final int GET_IMAGE_VIA_ZOOM = 2;// 图片裁切
	/**
	 * A shared file location. The camera writes here, and cropImageUri always points the crop
	 * output back here.
	 */
	private static Uri imageUri = Uri.parse("file:///sdcard/temp.jpg");

	/**
	 * Only -1 (Activity.RESULT_OK) is handled. Cancelled or failed child screens leave every field
	 * unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (-1 == resultCode) {
			switch (requestCode) {
			// The camera has written the full photo to imageUri. After the checks it is cropped in
			// place.
			case GET_IMAGE_VIA_CAMERA:// 通过照相获取照片
				Bitmap bm = decodeUriAsBitmap(imageUri);
				if (bm == null) {
					ToastView.toast("图片获取失败！");
					return;
				}
				// decodeUriAsBitmap samples by 4 on each side, so this bounds the decoded size.
				// For example, a 1000x800 photo decodes to about 250x200 and is rejected on
				// height.
				if (bm.getHeight() < 240 || bm.getWidth() < 240) {
					ToastView.toast("图片尺寸过小， 请重新上传！");
					return;
				}
				cropImageUri(imageUri);
				break;
			case GET_IMAGE_VIA_SDCARD:// 通过SDCARD获取照片
				Bitmap bitmap = decodeUriAsBitmap(data.getData());
				if (bitmap == null) {
					ToastView.toast("图片获取失败！");
					return;
				}
				if (bitmap.getHeight() < 240 || bitmap.getWidth() < 240) {
					ToastView.toast("图片尺寸过小， 请重新上传！");
					return;
				}
				// Gallery results arrive as a content Uri in data. The crop reads from that Uri
				// and writes to the shared temp file.
				cropImageUri(data.getData());
				break;
			// The crop output sits at imageUri. It is checked again, copied and compressed into a
			// timestamped file under /weldanix/ on the SD card, and then sent to the upload chain.
			// imgbm becomes the thumbnail shown in the grid.
			case GET_IMAGE_VIA_ZOOM:// 截取照片
				if (imageUri != null) {
					Bitmap imgbm = decodeUriAsBitmap(imageUri);
					if (imgbm == null) {
						ToastView.toast("图片获取失败！");
						return;
					}
					if (imgbm.getHeight() < 240 || imgbm.getWidth() < 240) {
						ToastView.toast("图片尺寸过小， 请重新上传！");
						return;
					}
					if (!FileUtils.getSDCardState()) {
						ToastView.toast("储存卡状态不可用");
						return;
					}
					File f = null;
					try {
						f = FileUtils
								.createSDFile("/weldanix/",
										AppUtils.getTimestamp()
												+ "_avatar.png");
						f.createNewFile();
						AppUtils.compressImage(imageUri.getPath(),
								f.getAbsolutePath());
						// imageName is the key that getKeyAndToken reads from both maps in the
						// token response.
						imageName = AppUtils.getTimestamp() + "avatar.png";
					} catch (Exception e) {
						e.printStackTrace();
						ToastView.toast("图片获取失败！");
						return;
					}

					getKeyAndToken(imgbm, f, imageName);
				}
				break;
			case AREA_REQUEST_CODE:
				// The area screen returns the names and ids. The names are only shown here, and
				// the ids are what saveUser sends.
				cityName = data.getExtras().getString("cityName");
				provinceName = data.getExtras().getString("provinceName");
				provinceId = data.getExtras().getInt("provinceId");
				cityId = data.getExtras().getInt("cityId");
				mLocationText.setText(provinceName + " , " + cityName);

				break;
			case JIANJIE_REQUEST_CODE:
				// An empty intro from the child screen leaves the current text on screen
				// unchanged.
				intro = data.getExtras().getString("values");
				if (!TextUtils.isEmpty(intro)) {
					mJianjieText.setText(intro);
				}
				break;
			case LABEL_REQUEST_CODE:
				// The label display drops the first character of the returned string. For example,
				// a 5-character value shows its last 4. labelNumber is stripped the same way
				// later, in saveUser.
				label = data.getExtras().getString("labelValues");
				labelNumber = data.getExtras().getString("labelNumber");
				mLabelText.setText(TextUtils.isEmpty(label) ? "" : label
						.substring(1));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Wires the grid taps, the date picker and the click listener for every row and button.
	 */
	private void initEvent() {
		mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				// In first-launch mode, a placeholder cell (empty id) opens the photo chooser and
				// a saved photo asks for deletion. Otherwise every tap opens the chooser.
				MineUpdatePhotoEntity entity = mList.get(position);
				String id = entity.getId();
				if (AppConstants.isFirstLaunch()) {
					if (TextUtils.isEmpty(id)) {
						showPhotoDialog();
						// Set right after the chooser opens, long before updatePhoto reads it when
						// the upload completes.
						isLast = position == 7;
					} else {
						showDeletePhotoDialog("确定删除这张照片?", entity);
					}
				} else {
					showPhotoDialog();
				}
			}
		});
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// getTime must run first, because it sets newYear, which the 100-year check below
				// reads.
				String time = getTime(date);
				// Example: in a current year of 2024, any picked year below 1924 is rejected.
				int currentYeat = Calendar.getInstance().get(
						Calendar.YEAR);
				// The age counts full years, so it is one less before this year's birthday; a date
				// after today counts as under 18. Under 18, or a birth year below Y-100, is rejected.
				int age = date.after(new Date()) ? 0 : DateUtils.getAge(date);
				if (age < 18) {
					ToastView.toast("玩家年龄不能小于18岁");
				} else if (newYear < (currentYeat - 100)) {
					// A rejected date leaves the birthday and age text unchanged.
					ToastView.toast("玩家年龄不能大于100岁");
				} else {
					mBirthdayText.setText(time);
					if (newYear == 0) {
						mAgeText.setText("0");
					} else {
						mAgeText.setText(age + "");
					}

				}

			}
		});

		mConfirmText.setOnClickListener(this);
		manRadioBt.setOnClickListener(this);
		womanRadioBt.setOnClickListener(this);
		mConfirmText.setOnClickListener(this);
		manRadioBt.setOnClickListener(this);
		womanRadioBt.setOnClickListener(this);
		mAreaLl.setOnClickListener(this);
		mBirthdayLl.setOnClickListener(this);
		mLabelLl.setOnClickListener(this);
		mManLl.setOnClickListener(this);
		mWomanLl.setOnClickListener(this);
		mNickLl.setOnClickListener(this);
		mJianjieRl.setOnClickListener(this);

	}

	/**
	 * Makes sure the grid ends with a placeholder unless it already holds eight photos. For
	 * example, 3 photos become 4 cells with the add cell last, and an empty list gets one
	 * placeholder in a single column. It also stores today's date in birthdayDate.
	 */
	private void initData() {
		if (mList.size() == 0) {
			mList.add(new MineUpdatePhotoEntity(null, ""));
			mAdapter.setList(mList);
			mPhotoGv.setNumColumns(1);
		} else if (mList.size() == 8) {
			mAdapter.setList(mList);
		} else {
			mList.add(mList.size(), new MineUpdatePhotoEntity(null, ""));
			mAdapter.setList(mList);
		}
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DATE);
		// Because birthdayDate is non-empty after this, saveUser accepts an empty birthday text on
		// this path.
		birthdayDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
	}

	/**
	 * Opens a bottom chooser at full screen width. The dialog is kept in the field so the shared
	 * onClick can dismiss it.
	 */
	private void showPhotoDialog() {
		dialog = new Dialog(this, R.style.more_dialog);
		View view = LinearLayout.inflate(this, R.layout.photo_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		view.getLayoutParams().width = SettingPrefs.getWidthPixels();
		LinearLayout cameraLl = (LinearLayout) view.findViewById(R.id.photoLl);
		LinearLayout localLl = (LinearLayout) view.findViewById(R.id.tukuLl);

		cameraLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
				imageUri = Uri.parse(IMAGE_FILE_LOCATION);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera saves the full-size photo to this file instead of returning a
				// thumbnail. onActivityResult reads it back from imageUri.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent,
						GET_IMAGE_VIA_CAMERA);
				dialog.dismiss();
			}
		});

		localLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);// 调用系统图库
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				intent.putExtra("return-data", true);
				startActivityForResult(intent, GET_IMAGE_VIA_SDCARD);
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	/**
	 * Shared handler for the rows and buttons registered in initEvent.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelBt:
			dialog.dismiss();
			break;
		case R.id.confirm_text:
			saveUser();
			break;
		case R.id.nickLl:
			updateNickNameDialog();
			break;
		// The row and its box act as a radio pair: one is checked and the other is cleared. The
		// label text colour follows the chosen sex.
		case R.id.manLl:
		case R.id.manRadioBt:
			womanRadioBt.setChecked(false);
			manRadioBt.setChecked(true);
			mLabelText.setTextColor(getResources().getColor(R.color.blue));
			break;
		case R.id.womanLl:
		case R.id.womanRadioBt:
			womanRadioBt.setChecked(true);
			manRadioBt.setChecked(false);
			mLabelText.setTextColor(getResources().getColor(R.color.pink));
			break;
		case R.id.areaLl:
			Intent it = new Intent(this, AreaSelectActivity.class);
			startActivityForResult(it, AREA_REQUEST_CODE);
			break;
		case R.id.birthdayLl:
			// The date popup opens preset to today.
			pwTime.showAtLocation(mBirthdayLl, Gravity.BOTTOM, 0, 0, new Date());
			break;
		case R.id.labelLl:
			// The current label text is passed so the label screen can start from it. Sex 1 is
			// sent when the man box is checked, and 2 in every other case, including when neither
			// box is checked.
			String label = mLabelText.getText().toString();
			if (manRadioBt.isChecked()) {
				it = new Intent(this, LabelActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("sex", 1);
				bundle.putString("label", label);
				it.putExtras(bundle);
				startActivityForResult(it, LABEL_REQUEST_CODE);
			} else {
				it = new Intent(this, LabelActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("sex", 2);
				bundle.putString("label", label);
				it.putExtras(bundle);
				startActivityForResult(it, LABEL_REQUEST_CODE);
			}
			break;
		case R.id.jianjieRl:
			Intent jianjieIt = new Intent(this, MineUpdateJianjieActivity.class);
			// The current intro text is passed so the intro screen can edit it.
			jianjieIt.putExtra("intro", mJianjieText.getText().toString());
			startActivityForResult(jianjieIt, JIANJIE_REQUEST_CODE);
			break;
		case R.id.deleteBt:
			dialog.dismiss();
			break;

		}
	}

	/**
	 * super is not called, so Back never closes the screen by itself. It runs the save checks, and
	 * the activity finishes only after setHeadImage succeeds.
	 */
	@Override
	public void onBackPressed() {
		saveUser();
	}

	/**
	 * Collects the on-screen values and checks them in order: photos, nickname, age, sex, area,
	 * birthday, labels, intro. It stops at the first failure with a message dialog and sends the
	 * update only when every check passes.
	 */
	private void saveUser() {
		// The phone number is read fresh from UserCenter, unlike the identifiers captured when the
		// activity was created.
		phoneno = UserCenter.getIns().getUser().getPhoneno();
		
		nickname = mNicknameText.getText().toString();
		age = mAgeText.getText().toString();
		// Sex comes from the checkbox: 1 if man is checked, 2 if woman is checked, otherwise 0.
		if (manRadioBt.isChecked()) {
			sex = 1;
		} else if (womanRadioBt.isChecked()) {
			sex = 2;
		} else {
			sex = 0;
		}
		birthday = mBirthdayText.getText().toString();

		intro = mJianjieText.getText().toString();
		// An empty intro falls back to the stored one.
		if (TextUtils.isEmpty(intro)) {
			intro = oldIntro;
		}
		// mList counts the placeholder, so one photo plus the add cell already gives a size of 2.
		// A full grid of eight has no placeholder.
		if (mList.size() < 2) {
			showSaveUserDialog("请至少添加一张图片作为头像");
		} else if (TextUtils.isEmpty(nickname)) {
			showSaveUserDialog("昵称不能为空,请完善资料");
		} else if (TextUtils.isEmpty(age)) {
			showSaveUserDialog("年龄不能为空,请完善资料");
		} else {
			tempAge = Integer.valueOf(age);
			if (sex != 1 && sex != 2) {
				showSaveUserDialog("性别不能为空,请完善资料");
			} else {
				// With a stored area, zero ids mean "unchanged" and the stored ids are sent.
				// Without a stored area, the user must pick one here.
				if (!TextUtils.isEmpty(oldProvinceName)
						&& !TextUtils.isEmpty(oldCityName)) {
					if (provinceId == 0 || cityId == 0) {
						provinceId = UserCenter.getIns().getUser()
								.getProvinces();
						cityId = UserCenter.getIns().getUser().getCity();

					}
				} else {
					if (provinceId == 0 || cityId == 0) {
						showSaveUserDialog("位置不能为空,请完善资料");
						return;
					}

				}

				// Each of these checks fails only when both the stored value and the newly chosen
				// one are empty.
				if (TextUtils.isEmpty(birthday)
						&& TextUtils.isEmpty(birthdayDate)) {
					showSaveUserDialog("出生日期不能为空，请完善资料");
				} else if (TextUtils.isEmpty(oldLabel)
						&& TextUtils.isEmpty(label)) {
					showSaveUserDialog("标签不能为空，请完善资料");
				} else if (TextUtils.isEmpty(oldIntro)
						&& TextUtils.isEmpty(intro)) {
					showSaveUserDialog("简介不能为空，请完善资料");
				} else {
					// New label numbers lose their first character. If none were chosen, the
					// stored numbers are sent as they are.
					if (!TextUtils.isEmpty(labelNumber)) {
						tempLabelNumber = labelNumber.substring(1);
					} else {
						tempLabelNumber = user.getSelflabelNumber();
					}
					LogUtils.error("user tempLabelNumber = " + tempLabelNumber);
					LogUtils.error("phoneno = " + phoneno);
					DialogTools.showWaittingDialog(MineUpdateActivity.this);
					// The waiting dialog is closed in both callbacks, so it cannot stay open after
					// the server replies or the request fails.
					NetService
							.getIns()
							.updateUserInfo(uuid, phoneno, regid, nickname,
									tempAge, "", sex, provinceId, cityId,
									birthday, intro, tempLabelNumber, userid,
									new AjaxCallBack<String>() {
										@Override
										public void onSuccess(String t) {
											super.onSuccess(t);
											DialogTools
													.closeWaittingDialog();
											try {
												JSONObject json = new JSONObject(
														t);
												// resultCode is compared as the string "1". Any
												// other code, or a body that is not JSON, only shows
												// a failure toast and the screen stays open.
												if (json.getString(
														"resultCode").equals(
														"1")) {
													ToastView.toast(json
															.getString("message"));
													// Gender is stored locally once the server
													// accepts the update.
													AppConstants.setGender(sex);
													// Index 0 is the head photo, because getPhotos puts
													// the entry with ishead == 1 first.
													setHeadImage(mList.get(0).getId());
												} else {
													ToastView.toast("修改用户资料失败");
												}
											} catch (JSONException e) {
												e.printStackTrace();
												ToastView.toast("修改用户资料失败");
											}
										}

										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											super.onFailure(t, errorNo,
													strMsg);
											DialogTools
													.closeWaittingDialog();
											ToastView.toast("修改失败，请检查网络");
										}

									});
				}
			}
		}
	}

	/**
	 * Marks the given image id as the head photo. On resultCode "1" it stores lastFragment 1, sets
	 * the isupdate flag and the first-launch flag, and finishes the activity. Any other code, or a
	 * network failure, only shows a toast.
	 */
	public void setHeadImage(String id) {
		NetService.getIns().setHeadImage(id, regid,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtils.error("设置头像返回:" + t);
						try {
							JSONObject json = new JSONObject(t);
							String code = json.getString("resultCode");
							if (TextUtils.equals(code, "1")) {
								SettingPrefs.putInt("lastFragment", 1);
								SettingPrefs.setFlag("isupdate");
								// The flag is read back here only to log it.
								boolean flag = SettingPrefs.getFlag("isupdate");
								LogUtils.error("flag = " + flag);
								AppConstants.setFirstLaunch(true);
								MineUpdateActivity.this.finish();
							} else {
								ToastView.toast("修改用户资料失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastView.toast("修改失败，请检查网络");
					}
				});
	}

	/**
	 * Opens the Uri through the ContentResolver and decodes it at a quarter of its width and
	 * height. It returns null if the stream cannot be opened, if decoding fails, or if an Error
	 * such as OutOfMemoryError is thrown. The stream is closed in every case.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// inSampleSize 4 makes the decoder keep one pixel in four along each side. For
			// example, a 1600x1200 image decodes to about 400x300.
			bitmapOptions.inSampleSize = 4;
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (Error e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the source image to the system crop action with a 1:1 aspect ratio. The result is
	 * written as JPEG to the shared temp file rather than returned in the Intent, so the
	 * GET_IMAGE_VIA_ZOOM branch reads it from imageUri.
	 */
	private void cropImageUri(Uri uri) {
		imageUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
		// The source Uri stored just above is replaced before the crop starts, so imageUri ends up
		// as the temp file whatever the input was.
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, GET_IMAGE_VIA_ZOOM);
	}

	private Bitmap mBitmap;
	private int index = -1;

	/**
	 * Inserts an uploaded photo before the first placeholder, which is an entry with no bitmap and
	 * an empty id. For example, [P1, P2, add] gives index 2 and becomes [P1, P2, new, add]. When
	 * isLast is set and index is 7, the new entry goes in at 7 and the placeholder, now at 8, is
	 * removed, leaving eight photos. index is a field, so if no placeholder is found it keeps its
	 * previous value.
	 */
	private void updatePhoto(Bitmap bm, String id) {
		if (mList.size() < 9) {
			for (int i = 0; i < mList.size(); i++) {
				Bitmap temp = mList.get(i).getBitmap();
				if (temp == null && TextUtils.isEmpty(mList.get(i).getId())) {
					index = i;
					break;
				}
			}

			if (index == 0) {
				mList.add(0, new MineUpdatePhotoEntity(bm, id));
			} else if (isLast) {
				mList.add(index, new MineUpdatePhotoEntity(bm, id));
				mList.remove(index + 1);
			} else {
				mList.add(index, new MineUpdatePhotoEntity(bm, id));
			}
		}
		if (mList != null && mList.size() > 0) {
			// A single cell uses one column. Any other size uses four columns.
			if (mList.size() == 1) {
				mPhotoGv.setNumColumns(1);
			} else {
				mPhotoGv.setNumColumns(4);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private String birthdayDate;

	/**
	 * Formats the date as yyyy-MM-dd and stores its year, month and day in fields. Calendar.MONTH
	 * is 0-based, so a March date gives newMonthOfYear 3.
	 */
	public String getTime(Date date) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		newYear = mCalendar.get(Calendar.YEAR);
		newMonthOfYear = mCalendar.get(Calendar.MONTH) + 1;
		newDayOfMonth = mCalendar.get(Calendar.DATE);
		return format.format(date);
	}

	/**
	 * Keeps the bitmap and file for the upload callback, then asks the server for an upload key
	 * and token. The result JSON holds filenameMap and uploadTokenMap, each keyed by the imageName
	 * field. The waiting dialog stays open on success and is closed when the upload completes.
	 */
	private void getKeyAndToken(Bitmap bm, File file, String imageUrl) {
		mBitmap = bm;
		mFile = file;

		DialogTools.showWaittingDialog(MineUpdateActivity.this);
		NetService.getIns().uploadToken(uuid, imageUrl,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t);
							String code = json.getString("resultCode");
							if (!code.equals("1")) {
								DialogTools.closeWaittingDialog();
								ToastView.toast("上传失败!");
							} else {
								String result = json.getString("result");
								JSONObject resultJson = new JSONObject(result);
								String filenameMap = resultJson
										.getString("filenameMap");
								JSONObject fileMapJson = new JSONObject(
										filenameMap);
								String key = fileMapJson.getString(imageName);
								String uploadTokenMap = resultJson
										.getString("uploadTokenMap");
								JSONObject uploadTokenMapJson = new JSONObject(
										uploadTokenMap);
								String token = uploadTokenMapJson
										.getString(imageName);
								uploadPhotoImage(mFile, key, token);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						DialogTools.closeWaittingDialog();
						ToastView.toast("上传失败，请检查网络！");

					}
				});

	}

	/**
	 * Uploads the file with the Qiniu UploadManager. The x: entries are custom variables that
	 * travel with the upload. res is the JSON body returned for the upload: resultCode "1"
	 * together with a non-empty result id adds the photo to the grid through updatePhoto.
	 */
	private void uploadPhotoImage(File file, final String key, String token) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("x:uuid", uuid);
		map.put("x:regid", regid);
		map.put("x:imagename", key);

		UploadOptions uploadOptions = new UploadOptions(map, null, false, null,
				null);
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(file, key, token, new UpCompletionHandler() {

			@Override
			public void complete(final String key, ResponseInfo info,
					JSONObject res) {
				DialogTools.closeWaittingDialog();
				if (info.isOK()) {
					try {
						if (res.getString("resultCode").equals("1")) {
							ToastView.toast("图片上传成功!");
							String id = res.getString("result");
							LogUtils.error("图片的id 是=" + id);
							if (!TextUtils.isEmpty(id)) {
								updatePhoto(mBitmap, id);
							}
						} else {
							ToastView.toast("图片上传失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					DialogTools.closeWaittingDialog();
					ToastView.toast("图片上传失败!");
				}
			}
		}, uploadOptions);
	}

	/**
	 * show() runs before the window content is set, because AlertDialog installs its own layout
	 * when first shown; setting the content afterwards keeps nickname_dialog in place. The window
	 * is full width at the bottom, with the keyboard forced visible and the background dimmed by
	 * half.
	 */
	public void updateNickNameDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.nickname_dialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
		final EditText titleEV = (EditText) dialog.findViewById(R.id.titleEV);
		Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBt);
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBt);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input closes the dialog with no change. Input longer than 15 characters,
				// or with no match for namePattern, shows a toast. find() accepts a match anywhere
				// in the nickname. The dialog closes in every case.
				String nickname = titleEV.getText().toString();
				if (!TextUtils.isEmpty(nickname)) {
					if (nickname.length() > 15) {
						ToastView.toast("昵称不能超过15个字符");
					} else {
						Pattern p1 = Pattern.compile(AppConstants.namePattern);
						Matcher m1 = p1.matcher(nickname);
						if (!m1.find()) {
							ToastView.toast("昵称不能有特殊字符");
						} else {
							mNicknameText.setText(nickname);
						}
					}
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
	}

	/**
	 * A message-only dialog at full screen width. Both buttons just dismiss it. Tapping outside
	 * does not close it, but the Back key does.
	 */
	private void showSaveUserDialog(String content) {
		final Dialog dialog = new Dialog(this, R.style.more_dialog);
		View view = LinearLayout.inflate(this, R.layout.save_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		view.getLayoutParams().width = SettingPrefs.getWidthPixels();
		TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
		titleTV.setText(content);
		Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBt);
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBt);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Stores the entity in mEntity so the confirm button can delete it. Cancel or an outside tap
	 * leaves the photo in place.
	 */
	private void showDeletePhotoDialog(String content, MineUpdatePhotoEntity entity) {
		mEntity = entity;
		final Dialog dialog = new Dialog(this, R.style.more_dialog);
		View view = LinearLayout.inflate(this, R.layout.save_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		view.getLayoutParams().width = SettingPrefs.getWidthPixels();
		TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
		titleTV.setText(content);
		Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBt);
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBt);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePhoto(mEntity);
				dialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	/**
	 * Deletes the photo on the server by image id. The local list changes only when a response
	 * parses with resultCode "1". A network failure leaves it untouched.
	 */
	private void deletePhoto(MineUpdatePhotoEntity entity) {
		LogUtils.error("uuid = " + uuid);
		LogUtils.error("id = " + entity.getId());
		DialogTools.showWaittingDialog(MineUpdateActivity.this);
		// The waiting dialog is closed in both callbacks. A non-"1" code shows the server's
		// message and returns before the list is touched.
		NetService.getIns().deletePhoneByImageId(uuid, entity.getId(), new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				DialogTools.closeWaittingDialog();
				LogUtils.error("删除照片返回:" + t);
				try {
					JSONObject json = new JSONObject(t);
					if (json.getString("resultCode").equals("1")) {
						ToastView.toast(json.getString("message"));
					} else {
						ToastView.toast(json.getString("message"));
						return;
					}
					// The entity is removed only when resultCode is "1". A list that was full at
					// eight photos had no placeholder, so one is appended to reopen a slot.
					mList.remove(mEntity);
					boolean flag = addEmptyPhoto(mList);
					if (!flag) {
						mList.add(mList.size(), new MineUpdatePhotoEntity(null, ""));

					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.error("删除照片返回:" + t);
				DialogTools.closeWaittingDialog();
				ToastView.toast("删除失败，请检查网络！");

			}
		});
	}

	/**
	 * Adds nothing to the list. It returns true when any entry has an empty id, meaning a
	 * placeholder is present, and false for an empty list.
	 */
	public boolean addEmptyPhoto(ArrayList<MineUpdatePhotoEntity> list) {
		boolean flag = false;
		for (int i = 0; i < list.size(); i++) {
			MineUpdatePhotoEntity entity = list.get(i);
			if (TextUtils.isEmpty(entity.getId())) {
				flag = true;
			}
		}
		return flag;
	}

	Dialog mWindowDialog;

	/**
	 * Shows a full-width gender dialog. Tapping the background or either option only dismisses it
	 * and sets no sex value.
	 */
	public void selectGender() {
		mWindowDialog = new Dialog(this, R.style.more_dialog);
		View view = LinearLayout.inflate(this,
				R.layout.select_gender_layout, null);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mWindowDialog != null) {
					mWindowDialog.dismiss();
				}
			}
		});

		mWindowDialog.setContentView(view);
		mWindowDialog.setCanceledOnTouchOutside(true);
		view.getLayoutParams().width = SettingPrefs.getWidthPixels();
		TextView boyTv = (TextView) view.findViewById(R.id.boy_text);
		TextView girlTv = (TextView) view.findViewById(R.id.girl_text);
		// Applies the app font to both option labels before the dialog is shown.
		FontUtils.setTextFont(this, boyTv, girlTv);
		boyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindowDialog.dismiss();
			}
		});
		girlTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindowDialog.dismiss();
			}
		});
		mWindowDialog.show();
	}
}
