/*
 * Shows another user's profile page: onCreate reads which user to show and a mark flag from the
 * intent extras, builds the views, and calls loadData, whose server callback fills in the photos,
 * labels and follow button, and on first load the header through initData. The follow button calls
 * addAttention or quitAttention depending on relationType, which loadData sets from the server's
 * relation field and each successful request flips. Both follow requests clear the cached relation
 * lists in SettingPrefs and post an update event on EventBus. onResume reloads the data without
 * rebuilding the header when the app-wide AppConstants.enabled flag is set, then clears that flag.
 * The message button opens a chat keyed by the profile's phone number and closes this page.
 */
package com.weldanix.app.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanix.app.App;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.mine.adapter.PhotoAdapter;
import com.weldanix.app.mine.label.OtherLabelActivity;
import com.weldanix.app.msg.chat.activity.ChatActivity;
import com.weldanix.app.net.NetService;
import com.weldanix.app.tools.DoubleClickController;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.tools.MessageEvent;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.user.UserPhoto;
import com.weldanix.app.user.UserTools;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.FlowLayout;
import com.weldanix.app.weight.SquareImageView;
import com.weldanix.app.weight.ToastView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OtherHomepageActivity extends Activity implements View.OnClickListener {

	private RecyclerView mHorizontalView;
	private SquareImageView mPhotoImage;
	private TextView mAgeTv, mLocationTv, mNicknameTv, mInfoTv;
	private FlowLayout mFlowLayout;

	private Drawable mManIcon, mWomanIcon;
	private Drawable mManDressIcon, mWomanDressIcon;

	private PhotoAdapter mPhotoAdapter;
	private String uri;
	/**
	 * Defaults to 1 until initData copies the loaded user's sex, so quitAttention and the label
	 * screen use the 1 (male) styling if they run before that.
	 */
	private int sex = 1;
	private String toUserRegid;
	private ArrayList<UserPhoto> mPhotoList = new ArrayList<UserPhoto>();
	private String labelsFromViewer;
	private TextView mTitleText, mAttentionText,mSendMsgText,mAssessmentTv;
	/**
	 * Starts at -1, so a tap on the follow button does nothing until loadData stores the server's
	 * relation; onClick acts only on 1 (unfollow) and 0 (follow).
	 */
	private int relationType = -1;// 关注状态
	private String uuid;
	private String regid;
	/**
	 * When true, initView hides the bottom action bar and the assessment entry.
	 */
	private boolean mark;
	/**
	 * Used as the chat user id and set by loadData; while it is still null, a tap on send-message
	 * returns without doing anything.
	 */
	private String phone;
	private ScrollView mScrollView;
	private RelativeLayout mGlobalView;
	/**
	 * Starts empty, so OtherLabelActivity receives "" rather than null if it is opened before
	 * loadData finishes.
	 */
	private String totallabels = "";
	private LinearLayout bottom_ll;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		// toUserRegid picks the profile to show and mark picks the reduced layout, so both must be
		// read before initView runs.
		Bundle bundle = getIntent().getExtras();
		toUserRegid = bundle.getString("toUserRegid");
		mark = bundle.getBoolean("mark");
		setContentView(R.layout.other_homepage_activity);
		// The viewer's own uuid and regid come from the logged-in user and are sent with every
		// request on this page.
		uuid = UserCenter.getIns().getUser().getUuid();
		regid = UserCenter.getIns().getUser().getRegid();
		initView();
		initEvent();
		loadData(uuid, toUserRegid, regid, true);
	}

	private void initView() {
		mHorizontalView = (RecyclerView) findViewById(R.id.horizontal_recyclerView);
		// A staggered grid with one span in the horizontal orientation gives a single row of
		// photos that scrolls sideways.
		mHorizontalView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		mGlobalView = (RelativeLayout) findViewById(R.id.global_view);
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, mGlobalView);
		mTitleText = (TextView) findViewById(R.id.tvTitle);
		mAttentionText = (TextView) findViewById(R.id.attention_text);
		mSendMsgText = (TextView) findViewById(R.id.sendMsg_text);
		bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mAssessmentTv = (TextView) findViewById(R.id.assessment);
		mAssessmentTv.setVisibility(View.VISIBLE);
		// With mark set, the bottom bar is removed and the scroll view's bottom margin is set to
		// 0, so the content fills the space the bar used.
		if(mark){
			bottom_ll.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
			lp.bottomMargin = 0;
			mScrollView.setLayoutParams(lp);
			mAssessmentTv.setVisibility(View.GONE);
		}else{
			bottom_ll.setVisibility(View.VISIBLE);
			mAssessmentTv.setVisibility(View.VISIBLE);
		}
		mPhotoImage = (SquareImageView) findViewById(R.id.photo_image);
		mAgeTv = (TextView) findViewById(R.id.age);
		mLocationTv = (TextView) findViewById(R.id.location);
		mNicknameTv = (TextView) findViewById(R.id.nickname);
		mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		mInfoTv = (TextView) findViewById(R.id.info);
		//解决不能按比例缩放的问题
		mManIcon = getResources().getDrawable(R.drawable.man);
		mWomanIcon = getResources().getDrawable(R.drawable.women);
		mManDressIcon = getResources().getDrawable(R.drawable.dress);
		mWomanDressIcon = getResources().getDrawable(R.drawable.red_dress);
		// setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with whatever bounds
		// the drawable already has, so each icon is given its minimum size here before initView's
		// caller uses them.
		mManIcon.setBounds(0, 0, mManIcon.getMinimumWidth(), mManIcon.getMinimumHeight());
		mWomanIcon.setBounds(0, 0, mWomanIcon.getMinimumWidth(), mWomanIcon.getMinimumHeight());
		mManDressIcon.setBounds(0, 0, mManDressIcon.getMinimumWidth(), mManDressIcon.getMinimumHeight());
		mWomanDressIcon.setBounds(0, 0, mWomanDressIcon.getMinimumWidth(), mWomanDressIcon.getMinimumHeight());
		FontUtils.setTextFont(this, (TextView) findViewById(R.id.tvTitle), mAttentionText, mSendMsgText, mAgeTv, 
				mLocationTv, mNicknameTv, mInfoTv, (TextView) findViewById(R.id.nickName), (TextView) findViewById(R.id.label),mAssessmentTv,
				(TextView) findViewById(R.id.info_));
	}

	private void initEvent() {
		mAttentionText.setOnClickListener(this);
		mSendMsgText.setOnClickListener(this);
		mAssessmentTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assessment:
			// The launch passes through DoubleClickController.allow, keyed by the target screen's
			// name with a 1000 argument, before opening the label screen.
			if (DoubleClickController.allow("OtherLabelActivity", 1000)) {
				// sex, labelsFromViewer and totallabels are filled by loadData and initData;
				// before that they hold 1, null and "".
				OtherLabelActivity.launch(this, sex,labelsFromViewer, toUserRegid,totallabels);
			}
			break;
		case R.id.attention_text:
			if (relationType == 1) {// 取消关注
				quitAttention();
			} else if (relationType == 0) {// 添加关注
				addAttention();
			}
			break;
		case R.id.sendMsg_text:
			String st2 = this.getResources().getString(R.string.Cant_chat_with_yourself);
			// The profile's phone number is the chat id; comparing it with the logged-in user name
			// stops a chat with yourself.
			String username = phone;
			if (username == null) {
				return;
			}
			if (username.equals(App.getIns().getUserName())) {
				Toast.makeText(this, st2, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", username);
			startActivity(intent);
			// This page is closed after the chat starts, so Back from the chat does not return
			// here.
			finish();
			break;
		}
	}

	/**
	 * 添加关注
	 */
	private void addAttention() {
		DialogTools.showWaittingDialog(this);
		NetService.getIns().addAttention(uuid, regid, toUserRegid, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				DialogTools.closeWaittingDialog();
				try {
					JSONObject json = new JSONObject(t);
					String message = json.getString("message");
					ToastView.toast(message);
					// The follow counts as done either on resultCode "1" or when the message says
					// the user is already followed, so the button still moves to the followed
					// state in that case.
					if ("1".equals(json.getString("resultCode")) ||
							(message!= null && message.contains("已关注")) ) {
						relationType = 1;
						mAttentionText.setText("取消关注");
						mAttentionText.setBackgroundResource(R.drawable.selector_gray_bg);
						// Clearing the three cached relation lists makes the screens that read
						// them fetch again; the "update" event tells any current EventBus
						// subscribers at once.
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
				super.onFailure(t, errorNo, strMsg);
				DialogTools.closeWaittingDialog();
				ToastView.toast("关注失败,请检查网络设置!");
			}
		});
	}

	/**
	 * 取消关注
	 */
	private void quitAttention() {
		DialogTools.showWaittingDialog(this);
		LogUtils.error("regid =" + regid);
		NetService.getIns().cancelAttention(uuid, regid, toUserRegid, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				DialogTools.closeWaittingDialog();
				LogUtils.error("tttt===" + t);
				try {
					JSONObject json = new JSONObject(t);
					ToastView.toast(json.getString("message"));
					// Unlike addAttention, only resultCode "1" flips the state here; any other
					// reply just shows its message.
					if ("1".equals(json.getString("resultCode"))) {
						relationType = 0;
						mAttentionText.setText("添加关注");
						// The button colour follows sex, which is still 1 if initData has not run
						// yet.
						if (sex == 1) {
							mAttentionText.setBackgroundResource(R.drawable.man_focus_btn_select);
						} else {
							mAttentionText.setBackgroundResource(R.drawable.woman_focus_btn_select);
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
				DialogTools.closeWaittingDialog();
				ToastView.toast(strMsg);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// The reload runs only when the shared static flag is set, and the flag is cleared right
		// after, so each setting causes one refresh; isCreate false leaves the header fields
		// untouched.
		if(AppConstants.enabled){
			loadData(uuid, toUserRegid, regid,false);
			AppConstants.enabled = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 标签更新
	 * @param uuid
	 * @param regid
	 * @param toUserRegid
	 */
	private void updateLabel(String uuid, String regid, String toUserRegid) {
		// Fetches the profile again only to redraw the label chips in mFlowLayout; it shows no
		// waiting dialog and changes no other view.
		NetService.getIns().getUserInfo(uuid, regid, toUserRegid, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LogUtils.error("t====" + t);
				if (!TextUtils.isEmpty(t)) {
					try {
						JSONObject json = new JSONObject(t);

						if ("1".equals(json.getString("resultCode"))) {
							User user = UserTools.getUser(json);
							UserTools.getMostLabels(OtherHomepageActivity.this, user, mFlowLayout);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastView.toast("加载失败，请检查网络！");
			}
		});
	}
	
	/**
	 * 数据
	 * @param uuid
	 * @param regid
	 * @param toUserRegid
	 * @param isCreate 是否通过实例化PhotoAdapter
	 */
	private void loadData(String uuid, String regid, String toUserRegid,final boolean isCreate) {
		// The dialog is closed at the start of both callbacks, so a parse error later in onSuccess
		// still leaves it closed.
		DialogTools.showWaittingDialog(this);
		NetService.getIns().getUserInfo(uuid, regid, toUserRegid, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				DialogTools.closeWaittingDialog();
				if (!TextUtils.isEmpty(t)) {
					try {
						JSONObject json = new JSONObject(t);
						if ("1".equals(json.getString("resultCode"))) {
							// The inner result object is parsed separately to read
							// labelsFromViewer and relation, while UserTools.getUser is given the
							// whole response.
							JSONObject result = new JSONObject(json.getString("result"));
							User user = UserTools.getUser(json);
							phone = user.getPhoneno();
							String userImage = user.getPhotos();
							labelsFromViewer = result.getString("labelsFromViewer");
							totallabels = user.getTotalLabels();
							mPhotoList = UserTools.getPhotoList(userImage);
							// With no photos, the adapter is neither built nor given a click
							// listener, so the strip keeps what it already shows.
							if (mPhotoList .size()>0) {
								List<String> urls = new ArrayList<String>();
								for (UserPhoto userPhoto : mPhotoList) {
									urls.add(userPhoto.getUrl());
								}
								// A reload keeps the existing adapter, which holds the URL list it
								// was built with; a new adapter is built only on first load or
								// when none exists yet.
								if(isCreate || mPhotoAdapter == null){
									mPhotoAdapter = new PhotoAdapter(OtherHomepageActivity.this, urls,user.getSex());
									mHorizontalView.setAdapter(mPhotoAdapter);
								}
								
								// A tap on a thumbnail shows that photo's URL in the large square
								// image.
								mPhotoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
									@Override
									public void onItemClick(View view, int position) {
										String uri = mPhotoAdapter.getUri(position);
										ImageLoader.getInstance().displayImage(uri, mPhotoImage);
									}
								});
							}
							UserTools.getMostLabels(OtherHomepageActivity.this, user, mFlowLayout);
							
							// A non-numeric relation makes Integer.valueOf throw
							// NumberFormatException, which the generic catch below swallows, so
							// the button update and initData are skipped.
							relationType = Integer.valueOf(result.getString("relation"));
							if (relationType == 1) {
								mAttentionText.setText("取消关注");
								mAttentionText.setBackgroundResource(R.drawable.selector_gray_bg);
							} else {
								mAttentionText.setText("添加关注");
								if ((user.getSex())==1) {
									mAttentionText.setBackgroundResource(R.drawable.man_focus_btn_select);
								} else {
									mAttentionText.setBackgroundResource(R.drawable.woman_focus_btn_select);
								}
							}
							// Runs only on first load, so sex and the header are set once and
							// later reloads leave them as they are.
							if(isCreate)
								initData(user);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogTools.closeWaittingDialog();
				ToastView.toast("加载失败，请检查网络！");
			}
		});
	}

	/**
	 * 初始化数据
	 * @param other
	 */
	private void initData(User other) {
		mTitleText.setText(other.getNickname());
		sex = other.getSex();
		// Sex 1 selects the male icons, colours and placeholder; any other value selects the
		// female ones.
		if (sex == 1) {
			mAgeTv.setCompoundDrawables(mManIcon, null, null, null);
			mLocationTv.setCompoundDrawables(mManDressIcon, null, null, null);
			mAssessmentTv.setTextColor(getResources().getColor(R.color.blue));
			mAssessmentTv.setText(getResources().getString(R.string.assessment_he));;
			mSendMsgText.setBackground(getResources().getDrawable(R.drawable.man_chat_btn_select));
			mPhotoImage.setImageDrawable(getResources().getDrawable(R.drawable.nopicture_male_image));
		} else {
			mAgeTv.setCompoundDrawables(mWomanIcon, null, null, null);
			mLocationTv.setCompoundDrawables(mWomanDressIcon, null, null, null);
			mAssessmentTv.setTextColor(getResources().getColor(R.color.pink));
			mAssessmentTv.setText(getResources().getString(R.string.assessment_she));
			mSendMsgText.setBackground(getResources().getDrawable(R.drawable.woman_chat_btn_select));
			mPhotoImage.setImageDrawable(getResources().getDrawable(R.drawable.nopicture_female_image));
		}
		// For example, age 25 with constellation "Leo" shows "25, Leo"; a null or empty
		// constellation shows just "25".
		mAgeTv.setText(other.getAge() + (other.getConstellation() != null 
				&&other.getConstellation().length() != 0 ? ", "+ other.getConstellation() : ""));
		
		String provinces = other.getProvincesValue();
		String city = other.getCityValue();
		// Both province and city must be non-null, non-empty and not the literal text "null";
		// otherwise the location text is left as the layout sets it.
		if (provinces != null&&!provinces.equals("")&&!provinces.equals("null") 
				&& city != null&&!city.equals("")&&!city.equals("null") ) {
			mLocationTv.setText(new StringBuilder(provinces).append(",").append(city).toString());
		}
		mNicknameTv.setText(other.getNickname());
		mInfoTv.setText(other.getIntro());

		// mPhotoList was replaced by loadData just before this call; the first photo with ishead 1
		// becomes the large image, and if none has it the placeholder set above stays.
		for (UserPhoto entity : mPhotoList) {
			if (entity.getIshead() == 1) {
				ImageLoaderHelper.displayImage(mPhotoImage, entity.getUrl());
				break;
			}
		}
	}

	public void back(View view) {
		// The exit animation is set before finish so the page closes with the activity_close
		// animation.
		overridePendingTransition(0, R.anim.activity_close);
		finish();
	}
}
