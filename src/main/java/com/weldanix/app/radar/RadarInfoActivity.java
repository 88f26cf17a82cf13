/*
 * Shows another user's profile page. launch passes the viewed user's regid, onCreate reads it
 * along with the viewer's own uuid and regid, and loadData fetches the profile to build the photo
 * pager, labels, age, location and follow button from the reply. The follow button calls
 * addAttention or quitAttention depending on relationType; loadData sets that field and both calls
 * update it, and both also clear cached relation lists and post an update event. onResume fetches
 * again when AppConstants.enabled is set, but it does not recreate the pager adapter. A touch
 * outside the content area, the back button and the chat button all close the page.
 */
package com.weldanix.app.radar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.app.App;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.mine.label.OtherLabelActivity;
import com.weldanix.app.msg.chat.activity.ChatActivity;
import com.weldanix.app.net.NetService;
import com.weldanix.app.radar.adapter.PhotoPagerAdapter;
import com.weldanix.app.tools.DoubleClickController;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.tools.MessageEvent;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.AppUtils;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.user.UserPhoto;
import com.weldanix.app.user.UserTools;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.FlowLayout;
import com.weldanix.app.weight.ToastView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 雷达界面
 */
@SuppressLint("NewApi")
public class RadarInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Extra key shared by launch, which writes it, and onCreate, which reads it back.
	 */
	private static final String KEY_TO_USER_REGID = "toUserRegid";
	private ViewPager mViewPager;
	private ArrayList<ImageView> mDatas;
	private TextView mPhoneNumText; // 照片张数
	private TextView mAssessmentTv; // 他的评价
	private TextView mAgeTv; // 年龄
	private TextView mLocationTv; // 省与城市
	private TextView mNicknameTv; // 昵称
	private FlowLayout mFlowLayout; // 标签布局
	private TextView mInfoTv; // 用户简介
	private PhotoPagerAdapter mAdapter;
	private TextView mAddAttentionButton; // 添加关注或取消关注
	private Drawable mManIcon;
	private Drawable mWomanIcon;
	private Drawable mManDressIcon;
	private Drawable mWomanDressIcon;
	private TextView mChatBtn;
	private LinearLayout mGlobalView;
	private String uuid;
	private String regid;
	private String toUserRegid;
	/**
	 * Set from the loaded profile in initData. 1 picks the male styling and any other value picks
	 * the female styling. quitAttention reuses it for the follow button background.
	 */
	private int sex = 0;
	/**
	 * Empty until a profile loads. Chat compares it with the logged-in user name to refuse a chat
	 * with oneself.
	 */
	private String phone = "";
	/**
	 * Only totallabels starts as ""; labelsFromViewer stays null until loadData reads it. Both are
	 * passed to OtherLabelActivity.
	 */
	private String labelsFromViewer, totallabels = ""; // 查看着给被查看者打过的标签,用于跳转到他人标签界面
	private ArrayList<UserPhoto> mPhotoList=new ArrayList<UserPhoto>();
	/**
	 * Stays -1 until a profile with a relation loads. 1 means the viewer already follows this user
	 * and 0 means not; the follow click acts only on 1 or 0.
	 */
	private int relationType = -1;

	/**
	 * Opens the page for the user with the given regid. onCreate depends on the extras bundle
	 * written here, because it calls getExtras() without a null check.
	 */
	public static void launch(Activity fromActivity,String toUserRegid){
		Intent intent = new Intent(fromActivity,RadarInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TO_USER_REGID,toUserRegid);
		intent.putExtras(bundle);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radar_info_activity);
		// Automatic activity tracking is turned off, so page time is reported by hand through
		// onPageStart and onPageEnd in onResume and onPause.
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		toUserRegid = getIntent().getExtras().getString(KEY_TO_USER_REGID);
		initView();
		initEvent();
		// The viewer's identity comes from the logged-in user. The call below passes (viewer uuid,
		// viewed regid, viewer regid), which matches loadData's parameter order.
		uuid = UserCenter.getIns().getUser().getUuid();
		regid = UserCenter.getIns().getUser().getRegid();
		// 获取被查看者的数据
		loadData(uuid, toUserRegid, regid, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//Umeng统计Activity time date routine
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	private void initEvent() {
		mAssessmentTv.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//Umeng统计Activity time date routine
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// AppConstants.enabled is a one-shot flag set outside this class. When it is set, the
		// profile is fetched again with isCreate false and the flag is cleared, so later resumes
		// do not fetch. This also runs right after onCreate, so a flag that is already set causes
		// a second fetch at once.
		if (AppConstants.enabled) {
			// 获取被查看者的数据
			loadData(uuid, toUserRegid, regid, false);
			AppConstants.enabled = false;
		}
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mGlobalView = (LinearLayout) findViewById(R.id.global_view);
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, mGlobalView);
		findViewById(R.id.tv_back).setOnClickListener(MyOnClick);
		findViewById(R.id.tv_title).setVisibility(View.GONE);
		mAddAttentionButton = (TextView) findViewById(R.id.addAttention_button);
		mPhoneNumText = (TextView) findViewById(R.id.phoneNum_text);
		mAssessmentTv = (TextView) findViewById(R.id.assessment);
		mAssessmentTv.setVisibility(View.VISIBLE);

		// 扩大点击区域
		int padding = AppUtils.getSixDp();
		// Grows the assessment text's touch target by the same padding on all four sides.
		AppUtils.expandTouchArea(mAssessmentTv,padding,padding,padding,padding);

		mAgeTv = (TextView) findViewById(R.id.age);
		mLocationTv = (TextView) findViewById(R.id.location);
		mNicknameTv = (TextView) findViewById(R.id.nickname);
		mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		mInfoTv = (TextView) findViewById(R.id.info);

		/* 为TextView添加Icon */
		mManIcon = getResources().getDrawable(R.drawable.man);
		mWomanIcon = getResources().getDrawable(R.drawable.women);
		mManDressIcon = getResources().getDrawable(R.drawable.dress);
		mWomanDressIcon = getResources().getDrawable(R.drawable.red_dress);
		// setCompoundDrawables draws each drawable within its own bounds, so every icon gets
		// bounds of its minimum size here. Without bounds set, the icons would not appear.
		mManIcon.setBounds(0, 0, mManIcon.getMinimumWidth(), mManIcon.getMinimumHeight());
		mWomanIcon.setBounds(0, 0, mWomanIcon.getMinimumWidth(), mWomanIcon.getMinimumHeight());
		mManDressIcon.setBounds(0, 0, mManDressIcon.getMinimumWidth(), mManDressIcon.getMinimumHeight());
		mWomanDressIcon.setBounds(0, 0, mWomanDressIcon.getMinimumWidth(), mWomanDressIcon.getMinimumHeight());

		mChatBtn = (TextView)findViewById(R.id.chat_btn);
		/*设置字体*/
		FontUtils.setTextFont(RadarInfoActivity.this, (TextView)findViewById(R.id.tv_back),(TextView)findViewById(R.id.tv_title),
				mPhoneNumText,mChatBtn,mAddAttentionButton,mAssessmentTv,
				mAgeTv,mLocationTv,mNicknameTv,mInfoTv,(TextView)findViewById(R.id.nickName),
				(TextView)findViewById(R.id.label),(TextView)findViewById(R.id.info_));
		// Every touch on the outer area goes to myTouchListener, which closes the page when the
		// touch lands outside the content area.
		findViewById(R.id.global_area).setOnTouchListener(myTouchListener);
	}
	/**
	 * 点击聊天按钮的时候调用
	 */
	public void Chat(View view){

		// If the loaded phone equals the app's user name, only a toast is shown. Otherwise
		// ChatActivity opens with the phone as userId, gated by DoubleClickController under the
		// "chat" key. finish() runs in both cases, so the page closes either way.
		String st2 = getResources().getString(R.string.Cant_chat_with_yourself);
		String username = phone;
		// 判断要聊天的账号，是否是自己
		if (username.equals(App.getIns().getUserName())) {
			Toast.makeText(this, st2, Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = new Intent(RadarInfoActivity.this, ChatActivity.class);
			// 传过去聊天的账号
			intent.putExtra("userId", username);
			// 跳转到聊天Activity
			if (DoubleClickController.allow("chat",1000L))
				startActivity(intent);
		}
		finish();
	}
	/**
	 * Applies the sex-dependent icons, colours and texts, then the age line, location, nickname
	 * and intro. Sex 1 gets the male set, and 0, 2 or any other value gets the female set. For
	 * example, age 25 with constellation "Leo" shows "25, Leo", while a null or empty
	 * constellation shows just "25".
	 */
	private void initData(User other) {
		// 加关注
		mAddAttentionButton.setOnClickListener(MyOnClick);
		// 性别
		sex = other.getSex();
		if (sex == 1) { // 男
			mAgeTv.setCompoundDrawables(mManIcon, null, null, null);
			mLocationTv.setCompoundDrawables(mManDressIcon, null, null, null);
			mAssessmentTv.setTextColor(getResources().getColor(R.color.blue));
			mAssessmentTv.setText(getResources().getString(R.string.assessment_he));
			mChatBtn.setBackground(getResources().getDrawable(R.drawable.man_chat_btn_select));
		} else {// 女
			mAgeTv.setCompoundDrawables(mWomanIcon, null, null, null);
			mLocationTv.setCompoundDrawables(mWomanDressIcon, null, null, null);
			mAssessmentTv.setTextColor(getResources().getColor(R.color.pink));
			mAssessmentTv.setText(getResources().getString(R.string.assessment_she));
			mChatBtn.setBackground(getResources().getDrawable(R.drawable.woman_chat_btn_select));
		}
		// 年龄
		mAgeTv.setText(other.getAge() + ((other.getConstellation() == null || other.getConstellation().length() == 0) ? ""
				: ", " + other.getConstellation()));
		String provinces = other.getProvincesValue();
		String city = other.getCityValue();
		// Location is written only when province and city are both non-null, non-empty and not the
		// literal text "null". Otherwise the view keeps its previous text.
		if (provinces != null && !provinces.equals("") && !provinces.equals("null") && city != null && !city.equals("")
				&& !city.equals("null")) {
			mLocationTv.setText(provinces + "," + city);
		}
		mNicknameTv.setText(other.getNickname());
		mInfoTv.setText(other.getIntro());
	}

	/**
	 * 查找用户信息
	 * @param uuid 查看人的uuid
	 * @param regid 被查看人的regid
	 * @param viewerRegid 查看人的regid
	 */
	private void loadData(String uuid, String regid,String viewerRegid, final boolean isCreate) {
		// 弹出loading对话框
		DialogTools.showWaittingDialog(this);
		NetService.getIns().getUserInfo(uuid, regid,viewerRegid, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				// 关闭对话框
				DialogTools.closeWaittingDialog();
				LogUtils.error("t====" + t);
				// An empty body returns after the dialog has already closed, leaving the page
				// unchanged.
				if (TextUtils.isEmpty(t)) {
					return;
				}
				try {
					JSONObject json = new JSONObject(t);
					// Only resultCode "1" updates the page. "result" holds a nested JSON object
					// encoded as a string, while UserTools.getUser receives the whole reply.
					if ("1".equals(json.getString("resultCode"))) {
						JSONObject result = new JSONObject(json.getString("result"));

						User user = UserTools.getUser(json);
						// 别人对自己的评价全部标签
						labelsFromViewer = result.getString("labelsFromViewer");

						totallabels = user.getTotalLabels();

						phone = user.getPhoneno();

						String userImage = user.getPhotos();
						mPhotoList=UserTools.getPhotoList(userImage);
						// 设置展示最多的标签
						UserTools.getMostLabels(RadarInfoActivity.this, user, mFlowLayout);
						/*
						 * 设置viewpager中的图片 1.首先获取到图片数量 其次 加载图片
						 */
						mDatas = new ArrayList<ImageView>();
						// Creates one ImageView per photo, showing the default image until
						// ImageLoaderHelper loads the photo's URL.
						for (int i = 0; i < mPhotoList.size(); i++) {
							ImageView imageView = new ImageView(RadarInfoActivity.this);
							imageView.setImageResource(R.drawable.image_default_big);
							ImageLoaderHelper.displayImage(imageView, mPhotoList.get(i).getUrl());
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							mDatas.add(imageView);
						}

						// On later fetches the existing adapter stays attached and no new adapter
						// is built.
						if (isCreate) {// 第一次加载时，才会一次性加载所有数据
							mAdapter = new PhotoPagerAdapter(RadarInfoActivity.this, mDatas, mPhotoList,AppConstants.mainBackground);
							mViewPager.setAdapter(mAdapter);
						}

						// Photo count shown as text; for example, 3 photos gives "3".
						mPhoneNumText.setText(mDatas.size() + "");
						String relationStr = result.getString("relation");

						// An empty "relation" leaves relationType unchanged, so it is still -1 on
						// a first load. A non-numeric value throws from Integer.valueOf and is
						// caught below, which skips the button update and initData.
						if (!TextUtils.isEmpty(relationStr)) {
							relationType = Integer.valueOf(relationStr);
						}

						if (relationType == 1) { // 显示取消关注
							mAddAttentionButton.setText("取消关注");
							mAddAttentionButton.setBackgroundResource(R.drawable.selector_gray_bg);
						} else { // 显示添加关注
							mAddAttentionButton.setText("添加关注");
							if (user.getSex() == 1) {
								mAddAttentionButton.setBackgroundResource(R.drawable.man_focus_btn_select);
							}else {
								mAddAttentionButton.setBackgroundResource(R.drawable.woman_focus_btn_select);
							}
						}
						// initData runs last, after the follow button state has been set.
						initData(user);
					}
				} catch (JSONException e) {
					// Parse errors, including a missing key read with getString, are only printed,
					// and the page keeps its previous state.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// 关闭对话框
				DialogTools.closeWaittingDialog();
				ToastView.toast("加载失败，请检查网络！");
			}
		});
	}
	
	/**
	 * Fetches the same profile as loadData but only redraws the label layout, with no loading
	 * dialog. On failure it toasts the message passed to onFailure.
	 */
	private void updateLabel(String uuid, String regid, String viewerRegid) {
		NetService.getIns().getUserInfo(uuid, regid, viewerRegid, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				LogUtils.error("t====" + t);
				if (TextUtils.isEmpty(t)) {
					return;
				}
				try {
					JSONObject json = new JSONObject(t);
					if ("1".equals(json.getString("resultCode"))) {

						User user = UserTools.getUser(json);
						// 设置展示最多的标签
						UserTools.getMostLabels(RadarInfoActivity.this, user, mFlowLayout);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastView.toast(strMsg);
			}
		});
	}
	
	/*
	 * 点关注
	 */
	private void addAttention(){
		// 弹出对话框
		DialogTools.showWaittingDialog(this);
		// Sends a follow request from the viewer (uuid, regid) to the viewed user (toUserRegid).
		NetService.getIns().addAttention(uuid, regid, toUserRegid, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				// 关闭对话框
				DialogTools.closeWaittingDialog();
				try {
					JSONObject json = new JSONObject(t);
					String message = json.getString("message");
					ToastView.toast(message);
					//如果关注成功或者已关注，则需要更新列表
					if ("1".equals(json.getString("resultCode")) || (null !=message &&  message.contains("已关注") )) {
						relationType = 1;
						mAddAttentionButton.setText("取消关注");
						mAddAttentionButton.setBackgroundResource(R.drawable.selector_gray_bg);
						// Clears the three cached relation lists and posts an "update" event so
						// other screens fetch again instead of showing a stale relation. If
						// "message" or "resultCode" is missing, getString throws first and none of
						// this runs.
						SettingPrefs.putString("getRelation_each", null);
						SettingPrefs.putString("getRelation_mine", null);
						SettingPrefs.putString("getRelation_other", null);
						EventBus.getDefault().post(new MessageEvent<String>("update", "update")); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// 关闭对话框
				DialogTools.closeWaittingDialog();
				ToastView.toast("关注失败");
			}
		});
	}

	/*
	 * 取消关注
	 */
	private void quitAttention() {
		DialogTools.showWaittingDialog(RadarInfoActivity.this);
		NetService.getIns().cancelAttention(uuid, regid, toUserRegid,	new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				// 关闭对话框
				DialogTools.closeWaittingDialog();
				LogUtils.error("tttt===" + t);
				try {
					JSONObject json = new JSONObject(t);
					ToastView.toast(json.getString("message"));
					// Only resultCode "1" resets relationType to 0 and restores the follow button,
					// coloured by the sex from the last initData. Any other code just shows the
					// server message.
					if ("1".equals(json.getString("resultCode"))) {
						relationType = 0;
						mAddAttentionButton.setText("添加关注");
						if (sex==1) {
							mAddAttentionButton.setBackgroundResource(R.drawable.man_focus_btn_select);
						}else {
							mAddAttentionButton.setBackgroundResource(R.drawable.woman_focus_btn_select);
						}
						SettingPrefs.putString("getRelation_each", null);
						SettingPrefs.putString("getRelation_mine", null);
						SettingPrefs.putString("getRelation_other", null);
						EventBus.getDefault().post(new MessageEvent<String>("update", "update"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// 关闭对话框
				DialogTools.closeWaittingDialog();
				ToastView.toast("取消关注失败,请检查网络设置!");
			}
		});
	}

	private View.OnClickListener MyOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addAttention_button: // 添加关注或取消关注
							// relationType 1 unfollows and 0 follows. -1 or any other value does
							// nothing, so taps are ignored until a load returns a relation.
							if (relationType == 1) {
								quitAttention();
							} else if (relationType == 0) {
								addAttention();
							}

				break;
			case R.id.tv_back:
				finish();
				break;
			}
		}
	};
	
	// 点击内容区域以外时关闭界面
	private View.OnTouchListener myTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			 // Only ACTION_DOWN is checked. contentLayout is looked up on the first touch and then
			 // reused.
			 int action = event.getAction();
		        switch (action) {
		            case MotionEvent.ACTION_DOWN:
		            	int x = (int) event.getX();
						int y = (int) event.getY();
						if(contentLayout==null){
							contentLayout = findViewById(R.id.content_area);
						}
						Rect frame = new Rect();
						// getHitRect gives content_area's bounds in its parent's coordinates, and
						// these are compared with the touch point in global_area's coordinates. A
						// down outside those bounds closes the page.
						contentLayout.getHitRect(frame);
						if(!frame.contains(x, y)){
							finish();
						}
		                break;
		        }
			// Returning false leaves the event unconsumed, so other touch handling still runs.
			return false;
		}
	}; 
	
	
	
	private View contentLayout;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查看他的评价
		case R.id.assessment:
			// Opens the label page with the sex, labels, regid and total labels captured by
			// loadData. labelsFromViewer is still null if no profile has loaded.
			if (DoubleClickController.allow("OtherLabelActivity")) {
				// 查看他人标签界面
				OtherLabelActivity.launch(RadarInfoActivity.this, sex, labelsFromViewer, toUserRegid, totallabels);
			}
			break;
		}
	}

}
