/*
 * Shows nearby users as animated dots on a rotating radar, with a distance seek bar that filters
 * them and a compass that turns the radar against the device heading. The select dialog sets
 * mIndex and starts the sweep. The timer callbacks call restartRadar, which clears InfoDao and
 * posts a stop request; on success a scan may follow, its results are written to InfoDao and read
 * back by loadUsers. addUser places each user into mDots and one of five bearing buckets.
 * mFilterInfo holds shown users sorted nearest first, and mRemovedUsers holds users beyond the
 * seek limit.
 */
package com.weldanix.app.radar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanix.app.App;
import com.weldanix.app.BaseFragment;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.friend.db.FocusDao;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.mine.NewMyFragment;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.NetService;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.radar.adapter.ButtomListAdapter;
import com.weldanix.app.radar.adapter.ScanAdapter;
import com.weldanix.app.radar.db.InfoDao;
import com.weldanix.app.radar.domain.Info;
import com.weldanix.app.radar.domain.Scan;
import com.weldanix.app.radar.domain.radar.Dot;
import com.weldanix.app.radar.view.AngleGradientLayer;
import com.weldanix.app.radar.view.BounceScrollView;
import com.weldanix.app.radar.view.CompassView;
import com.weldanix.app.radar.view.RangeSeekBar;
import com.weldanix.app.radar.view.SquareFrameLayout;
import com.weldanix.app.radar.view.TimeView;
import com.weldanix.app.radar.view.UserDistanceComparator;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.services.TimeCountService;
import com.weldanix.app.tools.BitmapUtils;
import com.weldanix.app.tools.DensityUtils;
import com.weldanix.app.tools.BlurHelper;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.tools.RandomOffset;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.SocialService;
import com.weldanix.app.weight.ToastView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the gradient layer's repeat callback so onRepeate can play the sweep sound each time
 * the layer reports a repeat.
 */
public class RadarFragment extends BaseFragment implements AngleGradientLayer.OnRepeateListener{

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this fragment exists.
	 */
	public static RadarFragment instance;
	public static final int RADAR_SCAN_SELECT_CODE = 0;
	/**
	 * Hobby labels paired with icons, built by initDatas for the select dialog's grid.
	 */
	private List<Scan> mDatas;
	private RecyclerView mRecyclerView;
	private RecyclerView mHorizontalView;
	private Dialog dialog;
	private ScanAdapter mAdapter;
	private BounceScrollView mBounceScrollView;
	private ImageView mSmallIv;
	private ImageView mBigIv;
	private Toolbar mToolbar;
	private ImageView mBlurredImage;
	private ImageView mNormalImage;
	private TextView mPlusTv;
	private TextView mMinusTv;
	private TextView mDescTv;
	private PopupWindow mWindowListPop;
	private Dialog mWindowDialog;
	private ButtomListAdapter mButtomListAdapter;
	/**
	 * Profiles of the dots hit by the last tap, in the same order as the bottom list, so a bottom
	 * list item position indexes straight into this list.
	 */
	private List<Info> mAdapterDatas = new ArrayList<Info>();
	/**
	 * Set when the share panel is opened so that onActivityResult forwards exactly one result to
	 * the share SSO handler, then cleared.
	 */
	private boolean isFromShare = false;

	private AngleGradientLayer mAngleGradientLayer;
	private CompassView mRadarBackgroundIv;
	private SquareFrameLayout mRadarContainer;
	private ImageView mControlButton;

	/**
	 * Values are user distances in the same unit as Info.getDistance, as produced by getDistance;
	 * the range starts at 0.1 and its upper end follows the farthest user.
	 */
	private RangeSeekBar<Float> mDistanceSeek;

	private List<Dot> mShowDots = new ArrayList<Dot>();
	public int mBottomDotWithPictureIndex = -1;
	/**
	 * Current container rotation in degrees, kept in [0, 360) and eased toward mTargetDirection by
	 * the compass runnable.
	 */
	private float mDirection;
	private float mTargetDirection;

	private SensorManager mSensorManager;
	private Sensor mSensor;

	public static final int MSG_WHAT_TIME_IS_UP = 1;
	public static final int MSG_WHAT_TIME_TICK = 2;
	private long lastToast = 0;
	private NewMyFragment mFragment;
	private TimeView mTimerView;
	private RelativeLayout mSeekBarRl;
	/**
	 * Filter settings captured at the last onPause; onResume reloads users only if AppConstants
	 * now reports different values.
	 */
	private int lastSex = AppConstants.getSex();
	private int lastMinAge = AppConstants.getMinAge();
	private int lastMaxAge = AppConstants.getMaxAge();

	/**
	 * Plus and minus step the seek bar's selected maximum by one distance unit in either
	 * direction.
	 */
	private View.OnClickListener MyOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_plus:
				float selectedMaxValue = mDistanceSeek.getSelectedMaxValue();
				mDistanceSeek.setSelectedChangedValue(selectedMaxValue + 1);
				break;
			case R.id.tv_minus:
				float selectedMaxValue2 = mDistanceSeek.getSelectedMaxValue();
				mDistanceSeek.setSelectedChangedValue(selectedMaxValue2 - 1);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Menu taps require login, then the IS_EXIST_KEY preference; both menu items currently open
	 * the same push and share dialog.
	 */
	private Toolbar.OnMenuItemClickListener MyToolBarMentClick = new Toolbar.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if (!UserCenter.getIns().isLogin()) {
				long time = System.currentTimeMillis();
				// Throttles the not-logged-in toast to at most one per 2500 ms, while the login
				// screen still opens on every tap.
				if (time - lastToast > 2500) {
					Toast.makeText(getActivity(), R.string.Not_logged_in,Toast.LENGTH_SHORT).show();
					lastToast = time;
				}
				startActivity(new Intent(getActivity(), LoginActivity.class));
				TimeCountService.stopTimer();
				return false;
			}
			// Without this preference the user is sent to the prompt dialog tied to the main
			// activity's current fragment instead of the menu action.
			boolean isExist = (boolean) PrefsUtils.getValue(getActivity(),AppConstants.IS_EXIST_KEY, false);
			if (!isExist) {
				MainActivity mainActivity = (MainActivity) getActivity();
				NewMyFragment myFragment = (NewMyFragment) mainActivity.getFragment();
				DialogTools.showPromptDialog(getActivity(), myFragment);
				return false;
			}
			switch (item.getItemId()) {
			case R.id.menu_tellsomeone:
				showDialog();
				break;
			case R.id.menu_settings:
				showDialog();
				break;
			}
			return true;
		}
	};

	private final AccelerateInterpolator mInterpolator = new AccelerateInterpolator();

	private final Handler mHandler = new Handler();

	/**
	 * Compass loop: every 20 ms it moves mDirection part of the way toward mTargetDirection,
	 * rotates the whole radar container, and counter-rotates picture dots so their avatars stay
	 * upright while the radar turns.
	 */
	private final Runnable mCompassRunnable = new Runnable() {
		@Override
		public void run() {

			// The loop reposts itself only while the container exists; unRegisterSensorListener
			// removes it from mHandler.
			if(mRadarContainer != null){
				if (mDirection != mTargetDirection) {
	
					float direction = getTargetDirection(mDirection, mTargetDirection);
	
					mDirection = direction;
	
					mRadarContainer.setRotation(mDirection);
	
					// Copies mDots and drops the small dots of the others bucket, leaving only the
					// picture dots of the four clock buckets to counter-rotate.
					List<Dot> dotsInOClockDirection = new ArrayList<Dot>(mDots);
					dotsInOClockDirection.removeAll(mDotsInOthersOClockDirection);
					for (Dot dot : dotsInOClockDirection) {
						if (dot.getVisibility() == View.VISIBLE) {
							dot.setRotation(-direction);
						}
					}
				}
	
				// Reposts through mHandler, which is the handler unRegisterSensorListener clears.
				mHandler.postDelayed(this, 20);
			}
		}
	};

	/**
	 * Turns orientation sensor readings into the radar's target rotation; accuracy changes are
	 * ignored.
	 */
	private final SensorEventListener mSensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {

			if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {

				// values[0] is the azimuth in degrees for the orientation sensor.
				float direction = sensorEvent.values[0];

				// Negated so the radar turns opposite to the device; detectCollisions also adds
				// this value to each dot bearing before comparing it with the sweep angle.
				mCurrentDeviceBearing = -direction;

				// Example: azimuth 90 gives -90, and normalizeDirection maps that to (720 - 90) %
				// 360 = 270.
				mTargetDirection = normalizeDirection(mCurrentDeviceBearing);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int i) {

		}
	};

	private InfoDao infoDao;
	/**
	 * Position picked in the select grid; mIndex + 1 is sent to the server and the DAO as the
	 * activity type. The starting value 5 gives type 6, which addUserToRadar accepts for any user
	 * activity type.
	 */
	private int mIndex = 5;
	public static final String ACTION_RADAR_ADD_USER = "com.weldanix.app.ACTION_RADAR_ADD_USER";
	public static final String ACTION_RADAR_DELETE_USER = "com.weldanix.app.ACTION_RADAR_DELETE_USER";
	public static final String PERMISSION_RADAR_USER = "com.weldanix.app.permission.RADAR_USER";
	/**
	 * Small dot diameter in dp; getDotRadius halves it and getAngle doubles it.
	 */
	private int INFO_CIRCLE = 14;
	private float mCurrentDeviceBearing = 0;
	private List<Info> mFilterInfo = new ArrayList<Info>();
	/**
	 * Every dot currently tracked on the radar; a dot is also listed in exactly one bucket below,
	 * chosen by bearing in addUser.
	 */
	private List<Dot> mDots = new ArrayList<Dot>();
	private final List<Dot> mDotsInTwoOClockDirection = new ArrayList<Dot>();
	private final List<Dot> mDotsInFiveOClockDirection = new ArrayList<Dot>();
	private final List<Dot> mDotsInEightOClockDirection = new ArrayList<Dot>();
	private final List<Dot> mDotsInElevenOClockDirection = new ArrayList<Dot>();
	/**
	 * Small colored dots whose bearing falls outside the four 30-degree clock windows.
	 */
	private final List<Dot> mDotsInOthersOClockDirection = new ArrayList<Dot>();
	private final List<Dot> mSelectedDots = new ArrayList<Dot>();
	private final List<Dot> mUnselectedDots = new ArrayList<Dot>();
	/**
	 * Users dropped because they lie beyond the seek bar limit, waiting to be shown again when the
	 * limit grows.
	 */
	private final List<Info> mRemovedUsers = new ArrayList<Info>();

	List<Dot> list = new ArrayList<Dot>();
	/**
	 * Rescales dots so the chosen limit maps to the outer radar radius, and restores removed users
	 * when the limit grows.
	 */
	private RangeSeekBar.OnRangeSeekBarChangeListener<Float> mDistanceSeekListener = new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {
		// Last maximum seen, used only to tell whether the new value is an increase.
		private Float lastValue = 0f;
		@Override
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,Float minValue, Float maxValue) {
			float distanceLimit = maxValue;
			boolean isIncreased = maxValue > lastValue;
			lastValue = maxValue;
			
			// 是否还有用户有待显示到雷达上
            if (isIncreased && mRemovedUsers != null && !mRemovedUsers.isEmpty()) {
                    // On an increase, each removed user now within the limit goes back into
                    // mFilterInfo and gets a new dot. Example: a removed user at 3.2 returns when
                    // the limit rises from 3.0 to 3.5.
                    Iterator<Info> iterator = mRemovedUsers.iterator();

                    while (iterator.hasNext()) {
                            Info datum = iterator.next();

                            if ((float) datum.getDistance() <= distanceLimit) {
                                    mFilterInfo.add(datum);
                                    // Sorting after each insert keeps the farthest user last, so
                                    // its distance is the scale passed to addUser.
                                    Collections.sort(mFilterInfo, UserDistanceComparator.getInstance()); 
                                    float maxDistance = (float) mFilterInfo.get(mFilterInfo.size() - 1).getDistance();
                                    addUser(App.getIns().latitude, App.getIns().longitude, maxDistance, datum);
                                    iterator.remove();
                            }
                    }
            }
            
			// 得到距离范围的最大和最小值
            if (mFilterInfo == null || mFilterInfo.isEmpty()) {
                    // With no shown users only the description text changes.
                    mDescTv.setText(getResources().getString(R.string.radar_description, mFilterInfo.size() + "", maxValue + ""));
                    return;
            }
            
            float maxDistanceTemp = (float) mFilterInfo.get(mFilterInfo.size() - 1).getDistance();
            float minDistanceTemp = (float) mFilterInfo.get(0).getDistance();
            // A limit outside the shown users' distance span leaves positions alone: below the
            // nearest there is nothing to keep, above the farthest nothing to drop.
            if (distanceLimit < minDistanceTemp || distanceLimit > maxDistanceTemp) {
                    // 如果distanceLimit不属于[minDistance, maxDistance]，则不做过滤
                    mDescTv.setText(getResources().getString(R.string.radar_description, mFilterInfo.size() + "", maxValue + ""));
                    return;
            }
            
            // Baseline is the shown distance at or just below the limit that the rescale will map
            // to the outer radius.
            float distanceBaseline = 0;
            
            // 如果distanceLimit属于[minDistance, maxDistance]
            for (int i = 0; i < mFilterInfo.size(); i++) {
                    // Compares each distance with the next one; the last entry compares with
                    // itself so a limit equal to the farthest distance still matches.
                    Info datum = mFilterInfo.get(i);
                    float distance = (float) datum.getDistance();
                    float distanceNext = distance;
                    if (i < mFilterInfo.size() - 1) {
                            Info datumNext = mFilterInfo.get(i + 1);
                            distanceNext = (float) datumNext.getDistance();
                    }
                    
                    // 要求distanceBaseline最后生成的列表中一定有这个distance，排除distanceBaseline是刚好等于distance的情况
                    if (distance <= distanceLimit && distanceNext >= distanceLimit) {
                            // Example: distances 1.0, 2.0, 3.0. Limit 2.5 matches the pair 2.0 and
                            // 3.0 and gives baseline 2.0; limit 3.0 matches the same pair with
                            // distanceNext equal to it and gives 3.0.
                            if (distanceNext == distanceLimit) {
                                    distanceBaseline = distanceNext;
                            } else {
                                    distanceBaseline = distance;

                            }
                            
                            break;
                    }
            }
            
            // Users beyond the baseline move out and are removed; the rest are rescaled against it
            // before the count text is refreshed.
            filterNearByUsersByDistance(distanceBaseline);
			mDescTv.setText(getResources().getString(R.string.radar_description, mFilterInfo.size() + "",maxValue + ""));
		}
	};

	// 控制弹窗的状态
	private boolean allowShowDialog = false;
	
	private SoundPool sp;
	private int soundId = 1; 
	
	private boolean allowVoice = true;
	/**
	 * Created once and tracked by receiverRegisted so repeated register and unregister calls from
	 * resume, pause and hidden changes stay balanced.
	 */
	private BroadcastReceiver mReceiver = null;
	private boolean receiverRegisted = false;

	/**
	 * Publishes this fragment through the static instance field.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.radar_activity, container, false);
		return v;
	}
	
	/**
	 * When restored with the isConflict flag from onSaveInstanceState, all setup is skipped.
	 * Otherwise views are bound first, then the toolbar, then listeners; the sweep animator is
	 * stopped until the select dialog's open button calls startRadar.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		View view = getView();
		initView(view);
		setToolBar(view);

		StatusBarHelper sbUtils = new StatusBarHelper(getActivity());
		sbUtils.setSystemBar(true, mToolbar);
		mAngleGradientLayer.startSpinAnimator();
		initEvent();
		showSelectDialog();
		stopRadar();
	}

	/**
	 * Restarts the sensor, the compass loop and the broadcast receiver, fades the top and seek bar
	 * controls back in, and reloads users only when the sex or age settings changed while paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		registerSensorListener();
		registReceiver();
		Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.radar_alpha_show);
		mToolbar.startAnimation(alphaAnim);
		mToolbar.setAlpha(1);
		mSeekBarRl.startAnimation(alphaAnim);
		mSeekBarRl.setAlpha(1);
		mTimerView.setAlpha(1);
		
		// Sound stays off while the fragment is hidden; onHiddenChanged turns it back on when
		// shown.
		if(!isHidden()) {
			allowVoice = true;
		}
		if(compareRadarSetting()) {
			loadUsers();
		}
	}

	/**
	 * Undoes onResume: stops the sensor and receiver, fades controls out, silences the sweep sound
	 * and snapshots the current filter settings for the next comparison.
	 */
	@Override
	public void onPause() {
		super.onPause();
		unRegisterSensorListener();
		unRegistReceiver();
		Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.radar_alpha_clear);
		mToolbar.startAnimation(alphaAnim);
		mToolbar.setAlpha(0);
		mSeekBarRl.startAnimation(alphaAnim);
		mSeekBarRl.setAlpha(0);
		mTimerView.setAlpha(0);
		allowVoice = false;
		saveRadarSettingStatus();
	}

	private void saveRadarSettingStatus() {
		lastSex = AppConstants.getSex();
		lastMinAge = AppConstants.getMinAge();
		lastMaxAge = AppConstants.getMaxAge();
	}
	
	/**
	 * True when any of the sex, minimum age or maximum age settings differ from the last snapshot.
	 */
	private boolean compareRadarSetting() {
		if(lastSex != AppConstants.getSex()
		||lastMinAge != AppConstants.getMinAge()
		||lastMaxAge != AppConstants.getMaxAge()) {
			return true;
		}
		return false;
	}

	/**
	 * Wires the controls, picks one random background for both the sharp and blurred images, and
	 * installs the tap, scroll, timer and popup handlers.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initEvent() {
		mPlusTv.setOnClickListener(MyOnClick);
		mMinusTv.setOnClickListener(MyOnClick);
		mControlButton.setOnClickListener(new MyRadarOnClick());
		mDistanceSeek.setOnRangeSeekBarChangeListener(mDistanceSeekListener);

		// The same index is passed to commOnTouchEvent so the scroll view redraws the blur from
		// the image shown here.
		final int number = new Random().nextInt(AppConstants.mainBackground.length);

		mNormalImage.setBackgroundResource(AppConstants.mainBackground[number]);
		mBlurredImage.setBackgroundResource(AppConstants.mainBackground[number]);

		mBlurredImage.setAlpha(1f);

		final int screenWidth = DensityUtils.getScreenWidth(getActivity());
		final int screenHeight = DensityUtils.getScreenHeight(getActivity());

		final BlurHelper fastBlur = new BlurHelper(getActivity());

		// The bitmap is taken once from the blurred view's background and reused for both blurs
		// and every later touch.
		final Bitmap bkg = BitmapUtils.drawableToBitamp(mBlurredImage.getBackground());

		fastBlur.blurBackground(bkg, mBlurredImage, screenWidth, screenHeight, 1.2f);
		fastBlur.blurBackground(bkg, mNormalImage, screenWidth, screenHeight, 1.2f);

		// Forwards every touch to the scroll view first; on ACTION_UP with no scroll it hit-tests
		// the dots and opens the bottom list of touched users.
		mBounceScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				mBounceScrollView.commOnTouchEvent(motionEvent, mBlurredImage, mNormalImage, screenWidth, screenHeight, bkg, 1.2f, fastBlur, number);

				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					// A scrolled view means the gesture was a drag, so no dot selection happens
					// and the event is reported as unhandled.
					if (mBounceScrollView.getScrollY() != 0)
						return false;

					// 清空选中和未选中的
					mSelectedDots.clear();
					// Selection is rebuilt from scratch on every tap.
					mUnselectedDots.clear();

					// 清空adpater的数据
					if (!mAdapterDatas.isEmpty()) {
						mAdapterDatas.clear();
					}

					// 得到所有的Dot集合
					List<Dot> dots = mDots;
					if (!dots.isEmpty()) {
						int x = (int) motionEvent.getRawX();
						int y = (int) motionEvent.getRawY();
						// Hit radius is the full dot diameter; with a 14 dp dot the square extends
						// 14 dp on each side of the touch point.
						int radius = getDotRadius() * 2;

						int left = x - radius;
						int top = y - radius;
						int right = x + radius;
						int bottom = y + radius;

						Rect rectArea = new Rect(left, top, right, bottom);

						Rect dotRect = new Rect();
						for (Dot dot : dots) {
							// Both rectangles are in screen coordinates because the touch uses raw
							// coordinates; intersect overwrites dotRect, which is refilled on the
							// next pass.
							dot.getGlobalVisibleRect(dotRect);
							if (dotRect.intersect(rectArea)) {
								dot.setSelected(true);
								mSelectedDots.add(dot);

								mAdapterDatas.add(dot.getUserProfile());
							} else {
								dot.setSelected(false);
								mUnselectedDots.add(dot);
							}
						}

						// 添加用户
						if (!mButtomListAdapter.isEmpty()) {
							// The bottom list is replaced with the profiles of the dots just hit.
							mButtomListAdapter.clear();
						}

						mButtomListAdapter.addAll(mAdapterDatas);

						// Dots are marked selected before this gate, but the list pops up only for
						// a logged-in user whose lastFragment preference is not 2, and only when
						// something was hit.
						String regId = UserCenter.getIns().getUser().getRegid();
						int public_set = SettingPrefs.getInt2("lastFragment");
						if (TextUtils.isEmpty(regId)) {
							ToastView.toast("尚未登录，请先登录");
							LoginActivity.launch(getActivity());
						} else if (public_set == 2) {
							DialogTools.showPromptDialog(getActivity(), mFragment);
						} else {
							if (!mButtomListAdapter.isEmpty()) {
								mWindowListPop.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							}
						}

					}
				}

				return true;
			}
		});

		// Scroll progress fades the two header images; the toolbar, timer and seek bar fade only
		// when the scroll view flags them, and all are restored to full opacity when the change
		// ends.
		mBounceScrollView.setOnChangedListener(new BounceScrollView.OnChangedListener() {
			@Override
			public void onChangedStart() {

			}

			@Override
			public void onChangedEnd() {
				mBigIv.setAlpha(1f);
				mSmallIv.setAlpha(1f);
				mSeekBarRl.setAlpha(1);
				mToolbar.setAlpha(1);
				mTimerView.setAlpha(1);
			}

			@Override
			public void onChangedListener(float alpha, boolean isChangeToolbar, boolean isChangeSeek) {
				mBigIv.setAlpha(alpha);
				mSmallIv.setAlpha(alpha);
				
				if (isChangeToolbar) {
					mToolbar.setAlpha(alpha);
					mTimerView.setAlpha(alpha);
				}

				if (isChangeSeek) {
					mSeekBarRl.setAlpha(alpha);
				}
			}
		});

		// Timer stop allows the restart prompt and runs the stop request without a new scan; timer
		// start runs the stop request followed by a fresh scan.
		mTimerView.setOnTimerListener(new TimeView.OnTimerStartListener() {
			
			@Override
			public void OnTimerStop() {
				allowShowDialog = true;
				restartRadar(false);
			}

			@Override
			public void OnTimerStart() {
				restartRadar(true);
			}
		});

		// Closing the bottom list clears the selection highlight on each selected dot and empties
		// the selection list.
		mWindowListPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Iterator<Dot> iterator = mSelectedDots.iterator();
				while (iterator.hasNext()) {
					Dot dot = iterator.next();
					dot.setSelected(false);
					iterator.remove();
				}
			}
		});
	}

	/**
	 * Clears the local user store before the stop request, so loadUsers sees only users saved by
	 * the next scan or later broadcasts. The user's isJianZhi flag chooses which stop request is
	 * sent.
	 */
	private void restartRadar(boolean start) {
		logDaoData("before clear");
		infoDao.clearAll();
		logDaoData("after clear");
		if(!UserCenter.getIns().getUser().isJianZhi()) {
			httpStopRadar(start);
		} else {
			httpStopRadarTime(start);
		}
	}
	
	/**
	 * Rescales every dot so distanceLimit maps to the outer radius, clamped inward at the inner
	 * radius. Example: outer radius 200 px and limit 2.0 put a user at 1.0 at 100 px, while a user
	 * at 0.2 would land at 20 px and is raised to 46 dp.
	 */
	private void filterNearByUsersByDistance(float distanceLimit) {
		float minDistance = getMinDistancePixels();// 46dp
		float maxDistance = getMaxDistancePixels();// (radarRadius-dotRadius)-10dp

		Iterator<Dot> iterator = mDots.iterator();
		while (iterator.hasNext()) {
			Dot dot = iterator.next();
			float distanceInPixels = (float) Math.max(minDistance, dot.getUserDistance() * maxDistance / distanceLimit);
			
			// Picture dots are never moved inward here: beyond the radius they animate out and are
			// dropped from the lists, otherwise they stay where they are.
			if (dot.isWithPicture()) {
				if (distanceInPixels > maxDistance) {
					Rect anchorGlobalVisibleRect = new Rect();
					if (mControlButton != null) {
						mControlButton.getGlobalVisibleRect(anchorGlobalVisibleRect);
					}

					// The control button's screen center is the radar origin for the out path.
					int ox = (int) anchorGlobalVisibleRect.exactCenterX();
					int oy = (int) anchorGlobalVisibleRect.exactCenterY();
					this.dotInOClockDirectionOut(dot, ox, oy, (float) dot.getBearing(), (float) dot.getDistance(),
							(int) maxDistance);

					iterator.remove();
					mFilterInfo.remove(dot.getUserProfile());
					mRemovedUsers.add(dot.getUserProfile());
				}
				continue;
			} 
			
			// A small dot beyond the radius leaves the lists only if fully opaque, so one already
			// fading out is not moved to mRemovedUsers twice.
			if (distanceInPixels > maxDistance && dot.getAlpha() == 1) {
				iterator.remove();
				mFilterInfo.remove(dot.getUserProfile());
				mRemovedUsers.add(dot.getUserProfile());
			}

			// Each remaining small dot, including one just removed from the lists, is re-targeted;
			// one beyond the radius fades to zero while moving.
			Rect anchorGlobalVisibleRect = new Rect();
			if (mControlButton != null) {
				mControlButton.getGlobalVisibleRect(anchorGlobalVisibleRect);
			}

			int ox = (int) anchorGlobalVisibleRect.exactCenterX();
			int oy = (int) anchorGlobalVisibleRect.exactCenterY();
			this.translateDotOutToBearingAtDistance(dot, ox, oy, (float) dot.getBearing(), distanceInPixels);
		}
	}

	/**
	 * Point on a circle of radius R around (ox, oy) at angle beta minus acos(r / R) degrees.
	 * Example: r equal to R gives acos 1 = 0, so the point lies at angle beta; r = 0 gives beta -
	 * 90. If r exceeds R the acos is NaN, and the int casts turn the offsets into 0.
	 */
	private Point calcDotInOClockDirectionOutPoint(int ox, int oy, float beta, float r, int R) {
		Point p = new Point();
		double t = beta - Math.toDegrees(Math.acos(r * 1.0f / R));
		int dx = (int) (R * Math.cos(Math.toRadians(t)));
		int dy = (int) (R * Math.sin(Math.toRadians(t)));
		int x = ox + dx;
		int y = oy + dy;
		p.set(x, y);
		return p;
	}

	/**
	 * Moves a picture dot outward along getOutPath over 1000 ms with acceleration, then detaches
	 * it. Path points are screen coordinates, so the update subtracts the parent's left and top
	 * and the content view top to get positions inside the parent.
	 */
	private void dotInOClockDirectionOut(final Dot dot, final int ox, final int oy, float beta, float r, int R) {
		final ViewGroup parent = (ViewGroup) dot.getParent();
		if (parent == null)
			return;

		final Path path = getOutPath(ox, oy, r, beta);

		final PathMeasure pathMeasure = new PathMeasure(path, false);
		final float[] position = new float[2];

		ValueAnimator outTranslateAnimator = ValueAnimator.ofFloat(0, 1);
		final int parentLeft = parent.getLeft();
		final int parentTop = parent.getTop();
		final int contentViewTop = DensityUtils.getContentViewTop(getActivity());
		outTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float progress = (float) animation.getAnimatedValue();
				pathMeasure.getPosTan(pathMeasure.getLength() * progress, position, null);
				dot.setX(position[0] - dot.getWidth() / 2 - parentLeft);
				dot.setY(position[1] - dot.getHeight() / 2 - parentTop - contentViewTop);
			}
		});

		outTranslateAnimator.setDuration(1000);
		outTranslateAnimator.setInterpolator(new AccelerateInterpolator());
		outTranslateAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// 翻转角度在30度以内的用户
				dot.setVisibility(View.VISIBLE);
				dot.setShowBadge(false);
				dot.setBackgroundColor(Color.TRANSPARENT);

				// 若dot.setVisibility(View.VISIBLE)，重新排序
				List<Dot> dotsInTheOClockDeirection = (List<Dot>) dot.getTag(com.weldanix.app.R.id.dots_in_the_oclock_direction_tag);
				if (dotsInTheOClockDeirection == null) {
					return;
				}

				dotsInTheOClockDeirection.remove(dot);
				if (dotsInTheOClockDeirection.isEmpty())
					return;

				Dot topDot = dotsInTheOClockDeirection.get(0);
				topDot.setVisibility(View.VISIBLE);
				// The next dot in the bucket becomes its visible head; its badge shows the
				// remaining count, capped at "99+".
				topDot.setBadgeText(dotsInTheOClockDeirection.size() > 99 ? "99+": String.valueOf(dotsInTheOClockDeirection.size()));

				// A single remaining dot loses its frame and badge, so it looks like an ordinary
				// picture dot.
				if (dotsInTheOClockDeirection.size() == 1) {
					topDot.setBackgroundColor(Color.TRANSPARENT);
					topDot.setShowBadge(false);
				} else {
					topDot.setBackgroundResource(com.weldanix.app.R.drawable.avatar_frame);
					topDot.setShowBadge(true);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				parent.removeView(dot);
			}
		});

		outTranslateAnimator.start();
	}

	/**
	 * Animates a small dot to distance r at angle beta from the radar center. Only the parent must
	 * exist; the dot is made visible first so the animation runs even for a dot left invisible
	 * earlier.
	 */
	private void translateDotOutToBearingAtDistance(Dot dot, float ox, float oy, float beta, float r) {
		ViewGroup parent = (ViewGroup) dot.getParent();
		if (parent == null)
			return;
		dot.setVisibility(View.VISIBLE);
		if (dot.getVisibility() != View.VISIBLE)
			return;

		// Ending the previous animation jumps it to its final values, so only one translate
		// animation runs per dot.
		AnimatorSet animatorSet = (AnimatorSet) dot.getTag(R.id.translate_dot_to_bearing_at_distance_tag);
		if (animatorSet != null) {
			animatorSet.end();
		}

		// Dots are laid out right-aligned and vertically centered, so subtracting half the parent
		// width minus half the dot width moves the origin to the parent center. Example: parent
		// 600, dot 28, beta 0 and r 100 give -186, putting the dot's center at 400, which is 100
		// px right of center.
		float translationX = (float) (r * Math.cos(Math.toRadians(beta)) - (parent.getWidth() / 2 - dot.getWidth() / 2));
		float translationY = (float) (r * Math.sin(Math.toRadians(beta)));
		PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat("translationX", translationX);
		PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("translationY", translationY);
		ObjectAnimator translateAnimator = ObjectAnimator.ofPropertyValuesHolder(dot, translateXHolder, translateYHolder);
		translateAnimator.setDuration(300);

		float maxDistance = getMaxDistancePixels();
		// Dots sent beyond the outer radius fade to transparent over 500 ms while the move takes
		// 300 ms.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(dot, "alpha", r > maxDistance ? 0 : 1);
		alphaAnimator.setDuration(500);

		AnimatorSet animatorSet2 = new AnimatorSet();
		animatorSet2.setInterpolator(new LinearInterpolator());
		animatorSet2.playTogether(translateAnimator, alphaAnimator);
		animatorSet2.start();
		// Kept on the dot so a later call or removePreviousDots can end it.
		dot.setTag(R.id.translate_dot_to_bearing_at_distance_tag, animatorSet2);
	}

	/**
	 * Hides the back arrow and shows the news icon, which opens the scan settings screen after the
	 * same login and IS_EXIST_KEY checks the menu uses.
	 */
	private void setToolBar(View view) {
		mToolbar.inflateMenu(R.menu.radar_toolbar_menu);
		View backView = view.findViewById(R.id.tv_back);
		backView.setVisibility(View.GONE);
		ImageView rarder_news = (ImageView) view.findViewById(R.id.news);
		rarder_news.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(R.string.radar_scan_title);
		tv_title.setTextColor(getActivity().getResources().getColor(R.color.white));
		FontUtils.setTextFont(getActivity(),tv_title);
		rarder_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserCenter.getIns().isLogin()) {
					long time = System.currentTimeMillis();
					if (time - lastToast > 2500) {
						Toast.makeText(getActivity(), R.string.Not_logged_in,Toast.LENGTH_SHORT).show();
						lastToast = time;
					}
					startActivity(new Intent(getActivity(), LoginActivity.class));
					TimeCountService.stopTimer();
				}else {
					boolean isExist = (boolean) PrefsUtils.getValue(getActivity(),AppConstants.IS_EXIST_KEY, false);
					if (!isExist) {
						MainActivity mainActivity = (MainActivity) getActivity();
						NewMyFragment myFragment = (NewMyFragment) mainActivity.getFragment();
						DialogTools.showPromptDialog(getActivity(), myFragment);
					}else {
						startActivity(new Intent(getActivity(), RadarScanSettingActivity.class));
					}
				}
			}
		});
		mToolbar.setOnMenuItemClickListener(MyToolBarMentClick);
	}

	/**
	 * Binds views, builds the bottom list popup, and sets the seek bar to 0.1 to 1 with the
	 * maximum selected. The sensor is registered only after the radar container is bound, because
	 * registration posts the compass loop on it.
	 */
	private void initView(View v) {
		MainActivity mainActivity = (MainActivity) getActivity();
		mFragment = (NewMyFragment) mainActivity.getFragment();
		infoDao = new InfoDao(getActivity());
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mBlurredImage = (ImageView) v.findViewById(R.id.blurred_image);
		mNormalImage = (ImageView) v.findViewById(R.id.normal_image);
		mBounceScrollView = (BounceScrollView) v.findViewById(R.id.bounce_scroll_view);
		mSmallIv = (ImageView) v.findViewById(R.id.view_small);
		mBigIv = (ImageView) v.findViewById(R.id.view_big);
		mSeekBarRl = (RelativeLayout) v.findViewById(R.id.seekbar_rl);

		mTimerView = (TimeView) v.findViewById(R.id.timer_view);
		mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
		mPlusTv = (TextView) v.findViewById(R.id.tv_plus);
		mMinusTv = (TextView) v.findViewById(R.id.tv_minus);
		mDescTv = (TextView) v.findViewById(R.id.tv_description);
		mWindowListPop = popOfShowBottomMode(R.layout.bottom_list_select);
		mHorizontalView = (RecyclerView) mWindowListPop.getContentView().findViewById(R.id.horizontal_recyclerView);
		setButtomList();
		mAngleGradientLayer = (AngleGradientLayer) v.findViewById(R.id.angle_gradient_layer);
		mRadarContainer = (SquareFrameLayout) v.findViewById(R.id.radar_container);
		mControlButton = (ImageView) v.findViewById(R.id.control_button);
		mDistanceSeek = (RangeSeekBar<Float>) v.findViewById(R.id.distance_seek);
		mDistanceSeek.setNotifyWhileDragging(true);
		mDistanceSeek.setRangeValues(0.1f, 1f);
		mDistanceSeek.setSelectedMaxValue(1f);
		mRadarBackgroundIv = (CompassView) v.findViewById(R.id.compass_pointer);
		mAngleGradientLayer.setOnRepeateListener(this);
		mDescTv.setText("");
		registerSensorListener();
		//初始化字体
		FontUtils.setTextFont(getActivity(),mDescTv);
	}

	/**
	 * Eases the rotation one step. The target is first unwrapped by 360 so the turn takes the
	 * short way; then the gap is multiplied by the accelerate interpolation, t squared. Example:
	 * current 350 and target 10 become target 370 and a gap of 20; dx clamps to 1, so 0.3 squared
	 * = 0.09 gives a step of 1.8, which yields 351.8.
	 */
	private float getTargetDirection(float direction, float toDirection) {
		if (toDirection - direction > 180) {
			toDirection -= 360;
		} else if (toDirection - direction < -180) {
			toDirection += 360;
		}

		float dx = toDirection - direction;

		if (Math.abs(dx) > 1) {
			dx = dx > 0 ? +1 : -1;
		}

		float diff = (toDirection - direction)
				* mInterpolator.getInterpolation(Math.abs(dx) > 1 ? 0.4f : 0.3f);

		return normalizeDirection(direction + diff);
	}

	/**
	 * Adding 720 keeps the operand non-negative for inputs down to -720, since Java's % keeps the
	 * dividend's sign; -90 gives 270.
	 */
	private float normalizeDirection(float targetDirection) {
		return (720 + targetDirection) % 360;
	}

	/**
	 * Stops the spin animation, the sensor and compass loop, releases the sound pool and clears
	 * the static instance before the platform teardown.
	 */
	@Override
	public void onDestroy() {
		if (mAngleGradientLayer != null) {
			mAngleGradientLayer.stopSpinAnimator();
		}
		unRegisterSensorListener();
		if(sp != null) {
			sp.release();
		}
		instance = null;
		
		super.onDestroy();
	}

	/**
	 * Listens to the orientation sensor at game rate and starts the compass loop 20 ms later
	 * through the radar container.
	 */
	private void registerSensorListener() {
		mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorManager.registerListener(mSensorEventListener, mSensor,SensorManager.SENSOR_DELAY_GAME);
		Criteria cri = new Criteria();
		cri.setAccuracy(Criteria.ACCURACY_FINE);
		cri.setAltitudeRequired(false);
		cri.setBearingRequired(false);
		cri.setCostAllowed(true);
		cri.setPowerRequirement(Criteria.POWER_LOW);
		mRadarContainer.postDelayed(mCompassRunnable, 20);
	}

	/**
	 * Stops sensor updates and removes pending compass steps from mHandler.
	 */
	private void unRegisterSensorListener() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorEventListener);
		}
		mHandler.removeCallbacks(mCompassRunnable);
	}

	private void startRadar() {
		mAngleGradientLayer.startAnimator();
	}

	private void stopRadar() {
		mAngleGradientLayer.stopAnimator();
	}

	/**
	 * Sets up a single-row horizontal list; item clicks open the user's info screen by regid taken
	 * from mAdapterDatas at the same position, then close the popup.
	 */
	private void setButtomList() {
		mHorizontalView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		mButtomListAdapter = new ButtomListAdapter(getActivity(), new ArrayList<Info>());
		mHorizontalView.setAdapter(mButtomListAdapter);
		mButtomListAdapter.setOnItemClickListener(new ButtomListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Info info = mAdapterDatas.get(position);
				RadarInfoActivity.launch(getActivity(), info.getRegid());
				if (mWindowListPop.isShowing()) {
					mWindowListPop.dismiss();
				}
			}
		});
	}

	// 功能描述 初始化数据

	private void initDatas() {
		// 初始化数据
		mDatas = new ArrayList<Scan>();
		// Pairs label i with icon i, so hobbyIcons needs at least as many entries as hobbyLabels.
		for (int i = 0; i < AppConstants.hobbyLabels.length; i++) {
			mDatas.add(new Scan(AppConstants.hobbyLabels[i], AppConstants.hobbyIcons[i]));
		}
	}

	// 功能描述 显示选择框


	private void showSelectDialog() {
		// Builds the selection dialog once; the center button shows it again later. The open
		// button applies the same login and lastFragment gate as a dot tap before it starts the
		// sweep.
		dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		View view = LinearLayout.inflate(getActivity(),R.layout.radar_scan_select_layout, null);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		TextView mOpenBtn = (TextView) view.findViewById(R.id.btn_open);
		FontUtils.setTextFont(getActivity(),mOpenBtn);
		initDatas();
		mAdapter = new ScanAdapter(getActivity(), mDatas);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		dialog.setContentView(view);
		mAdapter.setOnItemClickListener(new MyButtonClickListener());
		mOpenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String regId = UserCenter.getIns().getUser().getRegid();
				int public_set = SettingPrefs.getInt2("lastFragment");
				if (TextUtils.isEmpty(regId)) {
					ToastView.toast("尚未登录，请先登录");
					LoginActivity.launch(getActivity());
				} else if (public_set == 2) {
					DialogTools.showPromptDialog(getActivity(), mFragment);
				} else {
					dialog.dismiss();
					startRadar();
					// The center button shows the chosen hobby's icon, blue when gender is 1 and
					// red otherwise.
					if (mIndex >= 0) {
						int gender = AppConstants.getGender();
						if (gender == 1) {
							mControlButton
									.setImageResource(AppConstants.hobbyIconsBlue[mIndex]);
						} else
							mControlButton
									.setImageResource(AppConstants.hobbyIconsRed[mIndex]);
					}
					// 重置计时器，开始运行
					mTimerView.resetTimer(100);
				}
			}
		});
		
	}

	/**
	 * Full-width, wrap-height, focusable popup; setting a background drawable together with
	 * outside touchability lets a touch outside dismiss it.
	 */
	private PopupWindow popOfShowBottomMode(int layoutId) 
	{
		View rootView = getActivity().getLayoutInflater().inflate(layoutId,null);
		PopupWindow popWindow = new PopupWindow(rootView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.setOutsideTouchable(true);
		return popWindow;
	}

	/**
	 * Picking a grid item updates mIndex at once, before the open button is pressed, so later
	 * loads and requests use it.
	 */
	private class MyButtonClickListener implements ScanAdapter.OnItemClickListener {

		@Override
		public void onItemClick(View view, int position) {
			mIndex = position;
			refreshAllChecked(position);
		}
	}

	/**
	 * The center control button reopens the selection dialog built in showSelectDialog.
	 */
	private class MyRadarOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.control_button:
				dialog.show();
				break;
			}
		}
	}

	/**
	 * Looks up each grid item's ImageView by an Integer tag equal to its position; the chosen item
	 * gets the blue or red icon by gender, every other item its plain icon.
	 */
	private void refreshAllChecked(int position) {
		int itemCount = mAdapter.getItemCount();
		for (int i = 0; i < itemCount; i++) {
			ImageView v = (ImageView) mRecyclerView
					.findViewWithTag(i);
			if (i == position) {

				int gender = AppConstants.getGender();
				if (gender == 1) {
					v.setImageResource(AppConstants.hobbyIconsBlue[i]);
				} else
					v.setImageResource(AppConstants.hobbyIconsRed[i]);

			} else
				v.setImageResource(AppConstants.hobbyIcons[i]);
		}
	}

	/**
	 * Records the main activity's conflict or account-removed state; onActivityCreated skips setup
	 * when isConflict is found.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	/**
	 * Orders dots by bearing from largest to smallest; equal bearings compare as -1.
	 */
	public static final class ComparatorAngle implements Comparator<Dot> {
		@Override
		public int compare(Dot lhs, Dot rhs) {
			return lhs.getBearing() < rhs.getBearing() ? +1 : -1;
		}
	}

	/**
	 * Ascending by distance, so after sorting index 0 is the nearest user and the last index the
	 * farthest.
	 */
	public static final class ComparatorValues implements Comparator<Info> {
		@Override
		public int compare(Info lhs, Info rhs) {
			return lhs.getDistance() > rhs.getDistance() ? +1 : (lhs.getDistance() == rhs
					.getDistance() ? 0 : -1);
		}
	}

	/**
	 * Removes every dot view and ends its rotate, translate and pulse animators; ending them runs
	 * their end listeners while the bucket tags still exist. Then every list is emptied and the
	 * seek bar is reset to 0.1 to 1.
	 */
	private void removePreviousDots() {
		for (Dot dot : mDots) {
			mRadarContainer.removeView(dot);
			dot.clearAnimation();
			Animator rotateDotFromBearingToBearingAtDistanceAnimator = (Animator) dot.getTag(R.id.rotate_dot_from_bearing_to_bearing_at_distance_tag);
			if (rotateDotFromBearingToBearingAtDistanceAnimator != null) {
				rotateDotFromBearingToBearingAtDistanceAnimator.end();
			}
			Animator translateDotToBearingAtDistanceAnimator = (Animator) dot.getTag(R.id.translate_dot_to_bearing_at_distance_tag);
			if (translateDotToBearingAtDistanceAnimator != null) {
				translateDotToBearingAtDistanceAnimator.end();
			}
			Animator pulseAnimator = (Animator) dot.getTag(R.id.pulse_animator_tag);
			if (pulseAnimator != null) {
				pulseAnimator.end();
			}
		}

		mDots.clear();
		mDotsInTwoOClockDirection.clear();
		mDotsInFiveOClockDirection.clear();
		mDotsInEightOClockDirection.clear();
		mDotsInElevenOClockDirection.clear();
		mDotsInOthersOClockDirection.clear();
		mFilterInfo.clear();
		mRemovedUsers.clear();

		mShowDots.clear();

		mDistanceSeek.setSelectedMaxValue(1f);
		mDistanceSeek.setRangeValues(0.1f, 1f);

		mDescTv.setText("");
	}

	/**
	 * Rebuilds the radar from the local store. A sex setting of 4 queries without a sex filter, 2
	 * queries sex 2, and any other value queries sex 1, each within the age range and activity
	 * type mIndex + 1.
	 */
	private void loadUsers() {
		removePreviousDots();
		List<Info> temp;
		if (AppConstants.getSex() == 4) {
			temp = infoDao.getInfoByType(AppConstants.getMinAge(),AppConstants.getMaxAge(),mIndex + 1);
			mFilterInfo.addAll(temp);
		} else if (AppConstants.getSex() == 2) {
			temp = infoDao.getInfoByType(2,AppConstants.getMinAge(),AppConstants.getMaxAge(),mIndex + 1);
			mFilterInfo.addAll(temp);
		} else {
			temp = infoDao.getInfoByType(1,AppConstants.getMinAge(),AppConstants.getMaxAge(),mIndex + 1);
			mFilterInfo.addAll(temp);
		}
		logDaoData("loadUsers");
		logInfoList(temp, "temp");
		
		if (mFilterInfo.isEmpty()) {
			ToastView.toast(getActivity().getResources().getString(R.string.not_check_the_data));
			mDescTv.setVisibility(View.GONE);
		} else {
			// Sorting puts the farthest user last, which renderUsersOnRadar uses as the scale.
			Collections.sort(mFilterInfo, new ComparatorValues());
			renderUsersOnRadar(mFilterInfo);
			mDescTv.setVisibility(View.VISIBLE);
			mDescTv.setText(getResources().getString(R.string.radar_description,mFilterInfo.size() + "","" + String.valueOf(mDistanceSeek.getSelectedMaxValue())));
		}
}

	/**
	 * Scales all users against the farthest one, with a floor of 1, and sets the seek bar to
	 * match. Example: a farthest user at 0.6 gives a scale of 1, so that user sits at 0.6 of the
	 * outer radius.
	 */
	private void renderUsersOnRadar(List<Info> datum) {
		if (datum == null || datum.isEmpty())
			return;

		Location originLoc = new Location("");
		originLoc.setLatitude(App.getIns().latitude);
		originLoc.setLongitude(App.getIns().longitude);

		float maxDistance = (float) datum.get(datum.size() - 1).getDistance();
		if (maxDistance < 1) {
			maxDistance = 1;
		}
		mDistanceSeek.setSelectedMaxValue(maxDistance);
		mDistanceSeek.setRangeValues(0.1f, maxDistance);

		for (Info data : datum) {
			addUser(originLoc, maxDistance, data);
		}

		// Installs the sweep listener that pulses dots; it is added only once.
		detectCollisions();
	}

	
	/**
	 * Adds one user from an add-user broadcast. It is skipped when its phone or regid is already
	 * stored, is always stored otherwise, and is drawn only if it passes the current age, activity
	 * and sex filters.
	 */
	public void addUserToRadar(Info info) {
		if(info == null 
		|| infoDao.isExist(info.getPhone())
		|| infoDao.isExistByRegId(info.getRegid())) {
			return;
		}
		
		if(TextUtils.isEmpty(info.getLatitude()) || TextUtils.isEmpty(info.getLongitude())) {
			// Users without coordinates get a jittered position around the device and a random
			// distance below 15 with two decimals; random 0.4567 gives floor(685.05) / 100 = 6.85.
			double[] location = RandomOffset.jitter(App.getIns().latitude, App.getIns().longitude);
            info.setLatitude(String.valueOf(location[0]));
            info.setLongitude(String.valueOf(location[1]));
            info.setDistance(Math.floor(Math.random() * 15 * 100) / 100);
		} else {
			info.setDistance(getDistance(info, false));
		}
		
		Log.i("gz", "infoDao.add user from push sex:" + info.getSex()
		           + " age:" + info.getAge()
		           + " usertype:" + info.getUserType()
		           + " activetype:" + info.getActivityType()
		           + " nick:" + info.getNickname());

		// Stored before filtering, so a later loadUsers with other settings can still pick this
		// user up.
		infoDao.add(info);
		
		Integer age = info.getAge();
		// A missing age or an age outside the configured range keeps the user off the radar.
		if(!(age != null
			&& age >= AppConstants.getMinAge()
			&& age <= AppConstants.getMaxAge())){
		return;
		}
		
		// Passes when the user type is "1", the selected type is 6, the user's activity type is
		// missing or 6, or it equals the selected type.
		if(!((String.valueOf(info.getUserType()).equals("1")) 
		|| (mIndex +1 == 6) 
		|| (info.getActivityType() == null) 
		|| (info.getActivityType() == 6)
		|| (mIndex + 1 == info.getActivityType().intValue()))){
		return;
		}
		
		// Sex setting 4 admits any user sex; otherwise the values must match.
		if(!(AppConstants.getSex() == 4 || AppConstants.getSex() == info.getSex().intValue())){
		return;
		}
		
		//distance > max of range, add ,and set max
		float distance = (float) info.getDistance();
		// Widens the seek bar range to cover a farther user while keeping the selected maximum
		// where it was.
		if(distance > mDistanceSeek.getAbsoluteMaxValue()) {
			mDistanceSeek.setRangeValues(0.1f, distance);
			mDistanceSeek.setSelectedMaxValue(mDistanceSeek.getSelectedMaxValue());
		}
		
		// Users within the selected limit get a dot scaled against that limit; farther ones wait
		// in mRemovedUsers until the limit grows.
		if(distance <= mDistanceSeek.getSelectedMaxValue()) {
			//add to list
			if(!mFilterInfo.contains(info)) {
				mFilterInfo.add(info);
				Collections.sort(mFilterInfo, new ComparatorValues());
				mDescTv.setText(getResources().getString(R.string.radar_description,
							mFilterInfo.size() + "","" + String.valueOf(mDistanceSeek.getSelectedMaxValue())));
				Location originLoc = new Location("");
				originLoc.setLatitude(App.getIns().latitude);
				originLoc.setLongitude(App.getIns().longitude);
				addUser(originLoc, mDistanceSeek.getSelectedMaxValue(), info);
				detectCollisions();
			}
		} else if(!mRemovedUsers.contains(info)){
			//add to removed list
			mRemovedUsers.add(info);
		}
	}
	
	/**
	 * Removes a user named by regid from the store, then from the first list that holds them, and
	 * moves the first matching dot off the radar.
	 */
	public void deleteUserFromRadar(String regid) {
		if(TextUtils.isEmpty(regid)) return;
		
		infoDao.deleteAll(regid);
		
		boolean delete = false;
		int size = mFilterInfo.size();
		// Removal followed by break keeps the loop from reading past the shortened list.
		for (int i = 0; i < size; i++) {
			Info data = mFilterInfo.get(i);
			if(regid.equals(data.getRegid())) {
				delete = true;
				mFilterInfo.remove(data);
				mDescTv.setText(getResources().getString(R.string.radar_description,
							mFilterInfo.size() + "","" + String.valueOf(mDistanceSeek.getSelectedMaxValue())));
				break;
			}
		}
		
		//mRemovedUsers
		if(!delete) {
			size = mRemovedUsers.size();
			for (int i = 0; i < size; i++) {
				Info data = mRemovedUsers.get(i);
				if(regid.equals(data.getRegid())) {
					mRemovedUsers.remove(data);
					break;
				}
			}
		}
		
		size = mDots.size();
		for (int i = 0; i < size; i++) {
			Dot dot = mDots.get(i);
			if(regid.equals(dot.getUserProfile().getRegid())) {
				// Radius of the outer edge, where the dot's exit arc begins.
				float distanceInPixels = getMaxDistancePixels();//(radarRadius-dotRadius)-10dp
				Rect anchorGlobalVisibleRect = new Rect();
				if (mControlButton != null) {
					mControlButton.getGlobalVisibleRect(anchorGlobalVisibleRect);
				}

				int ox = (int) anchorGlobalVisibleRect.exactCenterX();
				int oy = (int) anchorGlobalVisibleRect.exactCenterY();
				
				//移动到雷达边缘然后消失
				removeDotFromRadar(dot, ox, oy, (float) dot.getBearing(), (float) dot.getDistance(), (int) distanceInPixels);
				// The dot leaves mDots at once; it leaves its bucket when its exit animation
				// starts.
				mDots.remove(dot);
				break;
			}
		}
		
		
	}
	
	/**
	 * Like dotInOClockDirectionOut, but every dot leaves its bucket, and only picture dots promote
	 * the next head; when done the dot is hidden and detached.
	 */
	private void removeDotFromRadar(final Dot dot,final int ox,final int oy,float beta,float r, int R) {
		final ViewGroup parent = (ViewGroup) dot.getParent();
		if (parent == null)
			return;

		final Path path = getOutPath(ox, oy, r, beta);

		final PathMeasure pathMeasure = new PathMeasure(path, false);
		final float[] position = new float[2];

		ValueAnimator outTranslateAnimator = ValueAnimator.ofFloat(0, 1);
		final int parentLeft = parent.getLeft();
		final int parentTop = parent.getTop();
		final int contentViewTop = DensityUtils.getContentViewTop(getActivity());
		outTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float progress = (float) animation.getAnimatedValue();
				pathMeasure.getPosTan(pathMeasure.getLength() * progress, position, null);
				dot.setX(position[0] - dot.getWidth() / 2 - parentLeft);
				dot.setY(position[1] - dot.getHeight() / 2 - parentTop - contentViewTop);
			}
		});

		outTranslateAnimator.setDuration(1000);
		outTranslateAnimator.setInterpolator(new AccelerateInterpolator());
		outTranslateAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {

				// 若dot.setVisibility(View.VISIBLE)，重新排序
				List<Dot> dotsInTheOClockDeirection = (List<Dot>) dot.getTag(com.weldanix.app.R.id.dots_in_the_oclock_direction_tag);
				if (dotsInTheOClockDeirection != null)
					dotsInTheOClockDeirection.remove(dot);

				// 翻转角度在30度以内的用户
				if (dot.isWithPicture()) {
					// The departing picture dot is shown without frame or badge while it moves,
					// and the next dot in the bucket takes over as head with an updated count.
					dot.setVisibility(View.VISIBLE);
					dot.setShowBadge(false);
					dot.setBackgroundColor(Color.TRANSPARENT);

					
					if (dotsInTheOClockDeirection == null) {
						return;
					}

					dotsInTheOClockDeirection.remove(dot);
					if (dotsInTheOClockDeirection.isEmpty())
						return;

					Dot topDot = dotsInTheOClockDeirection.get(0);
					topDot.setVisibility(View.VISIBLE);
					topDot.setBadgeText(dotsInTheOClockDeirection.size() > 99 ? "99+"
							: String.valueOf(dotsInTheOClockDeirection.size()));

					if (dotsInTheOClockDeirection.size() == 1) {
						topDot.setBackgroundColor(Color.TRANSPARENT);
						topDot.setShowBadge(false);
					} else {
						topDot.setBackgroundResource(com.weldanix.app.R.drawable.avatar_frame);
						topDot.setShowBadge(true);
					}
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hiding before detaching prevents a final frame at the end of the path.
				dot.setVisibility(View.GONE);
				parent.removeView(dot);
			}
		});

		outTranslateAnimator.start();
	}

	/**
	 * Creates a dot for a user and places it. Missing coordinates get the same jitter and random
	 * distance as in addUserToRadar. Pixel distance is user distance times outer radius over
	 * maxDistance, floored at 46 dp; with maxDistance 5 and an outer radius of 240 px, a user at
	 * 2.5 lands at 120 px.
	 */
	private void addUser(Location originLoc, float maxDistance, Info data) {
		Dot dot = new Dot(getActivity());
		Location destinationLoc = new Location("");
		if(TextUtils.isEmpty(data.getLatitude()) 
		|| TextUtils.isEmpty(data.getLongitude())) {
			double[] location = RandomOffset.jitter(App.getIns().latitude, App.getIns().longitude);
            data.setLatitude(String.valueOf(location[0]));
            data.setLongitude(String.valueOf(location[1]));
            data.setDistance(Math.floor(Math.random() * 15 * 100) / 100);
		}
		double latitude = Double.parseDouble(data.getLatitude());
		double longitude = Double.parseDouble(data.getLongitude());
		destinationLoc.setLatitude(latitude);
		destinationLoc.setLongitude(longitude);
		// Bearings fall in the range -360 to 0, which the clock windows below are written against.
		float bearing = getHeadingForDirection(originLoc, destinationLoc);
		dot.setBearing(bearing);
		float distance = (float) data.getDistance();
		float minDistance = getMinDistancePixels();//46dp
		float maxDistance2 = getMaxDistancePixels();//(radarRadius-dotRadius)-10dp
		float newDistance = Math.max(minDistance, distance * maxDistance2 / maxDistance);

		dot.setLatitude(destinationLoc.getLatitude());
		dot.setLongitude(destinationLoc.getLongitude());
		dot.setDistance(newDistance);
		dot.setUserDistance(distance);
		dot.setUserProfile(data);
		dot.setmZoomEnabled(false);
		dot.setUserInteractionEnabled(false);
		dot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		float a = getAngle(); // 圆的半径
		float x = newDistance; // 三角形对应的底边
		double arctanValue = Math.atan(a / x);
		arctanValue = arctanValue / Math.PI * 180; // 夹角的大小

		// Four 30-degree windows around -45, -135, -225 and -315 become stacked picture buckets;
		// any other bearing, such as -90, becomes a small colored dot.
		if (bearing >= -60f && bearing <= -30f) {
			addDotInOClockDirection(mRadarContainer, dot, mControlButton,mDotsInTwoOClockDirection);
		} else if (bearing >= -150f && bearing <= -120f) {
			addDotInOClockDirection(mRadarContainer, dot, mControlButton,mDotsInFiveOClockDirection);
		} else if (bearing >= -240f && bearing <= -210f) {
			addDotInOClockDirection(mRadarContainer, dot, mControlButton,mDotsInEightOClockDirection);
		} else if (bearing >= -330f && bearing <= -300f) {
			addDotInOClockDirection(mRadarContainer, dot, mControlButton,mDotsInElevenOClockDirection);
		} else {
			addDotInOthersOClockDirection(mRadarContainer, dot,mControlButton, mDotsInOthersOClockDirection);
		}

		mDots.add(dot);
	}

	/**
	 * Adds a 48 dp avatar dot to a clock bucket. The first dot flies to its own bearing at the
	 * outer radius minus its width; later ones fly to the first dot's bearing and end invisible,
	 * so one avatar stands for the bucket with a count badge.
	 */
	@SuppressLint({ "RtlHardcoded", "NewApi" })
	private void addDotInOClockDirection(SquareFrameLayout parent, Dot dot, View anchor,List<Dot> dotsAddedInOClockDirection) {
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		lp.width = DensityUtils.dip2px(App.applicationContext, 48);
		lp.height = lp.width;

		dot.setWithPicture(true);
		dot.setImageResource(R.drawable.image_default_small);
		ImageLoader.getInstance().displayImage(dot.getUserProfile().getPhotoname(), dot, ImageLoaderHelper.buildOptions());
		dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
		dot.setCropToPadding(true);

		dot.setBadgeTextColor(0xFF19B1E2);
		dot.setBadgeTextSize(10);

		// The first dot of a bucket is appended on top of all children and starts without a badge.
		if (dotsAddedInOClockDirection.size() == 0) {
			dot.setShowBadge(false);
			dot.setBadgeText("1");
			parent.addView(dot, lp);

			rotateDotFromBearingToBearingAtDistance(dot, anchor, 0, (float) dot.getBearing(),getMaxDistancePixels() - lp.width, true);

		} else {
			dot.setShowBadge(false);
			dot.setVisibility(View.VISIBLE);

			// The badge shows the count before this dot joins; the rotate end listener recounts
			// once the dot is in the list. Example: a head alone shows no badge, and adding a
			// second dot changes it to "2".
			Dot topDotInOClockDirection = dotsAddedInOClockDirection.get(0);
			topDotInOClockDirection
					.setBadgeText(dotsAddedInOClockDirection.size() > 99 ? "99+"
							: String.valueOf(dotsAddedInOClockDirection
									.size()));
			topDotInOClockDirection
					.setShowBadge(dotsAddedInOClockDirection.size() > 1);

			// 这里需要注意，addView有重载方法，一个是add一个index，一个是add到上一个节点p，但是不能和p重叠
			int dotToBeAddedIndex = parent
					.indexOfChild(dotsAddedInOClockDirection
							.get(dotsAddedInOClockDirection.size() - 1));
			// Inserting at the index of the bucket's last dot places the new dot beneath it, so
			// the bucket's first dot stays drawn on top.
			parent.addView(dot, dotToBeAddedIndex, lp);

			rotateDotFromBearingToBearingAtDistance(dot, anchor, 0,
					(float) topDotInOClockDirection.getBearing(),
					getMaxDistancePixels() - lp.width, false);
		}

		// The bucket list is stored on the dot so animation listeners can find its siblings later.
		dotsAddedInOClockDirection.add(dot);
		dot.setTag(R.id.dots_in_the_oclock_direction_tag,
				dotsAddedInOClockDirection);
	}

	/**
	 * Adds a small dot colored by user sex, 2 or any other value, inserted beneath the lowest
	 * picture dot so avatars draw over it, and moves it to its scaled distance.
	 */
	@SuppressLint("RtlHardcoded")
	private void addDotInOthersOClockDirection(SquareFrameLayout parent,
			Dot dot, View anchor, List<Dot> dotsAddedInOthersOClockDirection) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		lp.width = getDotRadius() * 2;
		lp.height = lp.width;

		dot.setShowBadge(false);
		if (2 == dot.getUserProfile().getSex()) {
			dot.setColor(0xFFDE3194);
		} else
			dot.setColor(0xFF31AAD6);

		int bottomDotWithPictureIndex = findBottomDotWithPictureIndex();
		if (bottomDotWithPictureIndex == -1) {
			parent.addView(dot, lp);
		} else {
			parent.addView(dot, bottomDotWithPictureIndex, lp);
		}

		rotateDotFromBearingToBearingAtDistance(dot, anchor, 0,
				(float) dot.getBearing(), (float) dot.getDistance(), true);

		dotsAddedInOthersOClockDirection.add(dot);
		dot.setTag(R.id.dots_in_the_oclock_direction_tag,
				dotsAddedInOthersOClockDirection);
	}

	/**
	 * Index of the first picture dot among the container's children, which is the lowest one in
	 * drawing order, or -1 if there is none.
	 */
	private int findBottomDotWithPictureIndex() {
		for (int i = 0; i < mRadarContainer.getChildCount(); i++) {
			View view = mRadarContainer.getChildAt(i);
			if (!(view instanceof Dot)) {
				continue;
			}
			Dot dot = (Dot) view;
			if (dot.isWithPicture()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Installs one spin listener for the radar's lifetime; it reads mDots on every update, so
	 * later added dots are covered without reinstalling.
	 */
	private void detectCollisions() 
	{
		if (mAngleGradientLayer.getSpinListener() == null) 
		{
			mAngleGradientLayer.setSpinListener(new AngleGradientLayer.SpinListener() 
			{
				@Override
				public void onSpinDegreesChanged(float totalRotation) 
				{
					double mTolerance = 20f;
					double radarLineRotation = totalRotation;// 线的角度

					for (int i = 0; i < mDots.size(); i++) 
					{
						Dot dot = mDots.get(i);
						// A dot's screen angle adds the device bearing to its geographic bearing;
						// angles below -360 are raised by one turn. Example: bearing -100 with
						// device bearing -30 gives -130.
						float angle = (float) (dot.getBearing() + mCurrentDeviceBearing);
						if (angle < -360.0f) 
						{
							angle += 360.0f;
						}
						// Dots within 20 degrees of the sweep line pulse, except selected ones.
						double abs = Math.abs(angle - radarLineRotation);
						if (abs <= mTolerance && !dot.isSelected()) 
						{
							pulse(dot);
						}
					}
				}
			});
		}
	}

	/**
	 * Scales a visible dot to 1.2 and back over 600 ms; a pulse already running on the dot is left
	 * alone, so repeated sweep hits do not restart it.
	 */
	private void pulse(Dot dot) 
	{
		if (dot.getVisibility() != View.VISIBLE)
			return;

		ObjectAnimator pulseAnimator = (ObjectAnimator) dot.getTag(R.id.pulse_animator_tag);
		if (pulseAnimator != null && pulseAnimator.isRunning())
			return;

		PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f);
		PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f);
		pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(dot, scaleHolderX, scaleHolderY);
		pulseAnimator.setDuration(600);
		pulseAnimator.setInterpolator(new LinearInterpolator());
		pulseAnimator.start();
		dot.setTag(R.id.pulse_animator_tag, pulseAnimator);
	}

	private float getHeadingForDirection(Location from, Location to) 
	{
		float fLat = (float) Math.toRadians(from.getLatitude());
		float fLng = (float) Math.toRadians(from.getLongitude());
		float tLat = (float) Math.toRadians(to.getLatitude());
		float tLng = (float) Math.toRadians(to.getLongitude());
		// Initial great-circle bearing from the origin to the target, in degrees from -180 to 180.
		float degree = (float) Math.toDegrees(Math.atan2(Math.sin(tLng - fLng) * Math.cos(tLat),Math.cos(fLat) * Math.sin(tLat)- Math.sin(fLat) * Math.cos(tLat) * Math.cos(tLng - fLng)));
		// Maps the bearing to minus its clockwise value, in the range -360 to 0: east 90 becomes
		// -90, and west -90 becomes -(360 - 90) = -270.
		if (degree >= 0) 
		{
			degree = -degree;
		} else 
		{
			degree = -(360 + degree);
		}
		return degree;
	}

	/**
	 * Builds an origin Location from raw coordinates and delegates to the Location overload.
	 */
	private void addUser(double latitude, double longitude, float maxDistance,Info user) 
	{
		Location originLoc = new Location("");
		originLoc.setLatitude(latitude);
		originLoc.setLongitude(longitude);
		addUser(originLoc, maxDistance, user);
	}

	/**
	 * Flies a dot in along getInPath to distance at angle degrees over 1000 ms with deceleration.
	 * Detached or non-visible dots are skipped. Screen points are converted into parent
	 * coordinates using the parent's left and top and the status bar height.
	 */
	private void rotateDotFromBearingToBearingAtDistance(Dot dot,View anchor, float fromDegrees, float degrees,float distance, final boolean endVisible) 
	{
		final ViewGroup parent = (ViewGroup) dot.getParent();
		if (parent == null || dot.getVisibility() != View.VISIBLE)
			return;

		// Ending any earlier fly-in jumps it to its end state, so two never compete for the same
		// dot.
		AnimatorSet animatorSet = (AnimatorSet) dot.getTag(R.id.rotate_dot_from_bearing_to_bearing_at_distance_tag);
		if (animatorSet != null) 
		{
			animatorSet.end();
		}

		Rect anchorGlobalVisibleRect = new Rect();
		anchor.getGlobalVisibleRect(anchorGlobalVisibleRect);

		float anchorExactCenterX = anchorGlobalVisibleRect.exactCenterX();
		float anchorExactCenterY = anchorGlobalVisibleRect.exactCenterY();
		final Path path = getInPath(anchorExactCenterX, anchorExactCenterY,distance, degrees);
		final PathMeasure pathMeasure = new PathMeasure(path, false);
		final float[] position = new float[2];

		ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0, 1);
		final int parentLeft = parent.getLeft();
		final int parentTop = parent.getTop();
		final int statusBarHeight = DensityUtils.getStatusBarHeight(getActivity());

		rotateAnimator.setInterpolator(new DecelerateInterpolator());
		rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float progress = (float) animation.getAnimatedValue();
				pathMeasure.getPosTan(pathMeasure.getLength() * progress,position, null);
				dot.setX(position[0] - dot.getWidth() / 2 - parentLeft);
				dot.setY(position[1] - dot.getHeight() / 2 - parentTop- statusBarHeight);
			}
		});

		rotateAnimator.setDuration(1000);

		AnimatorSet animatorSet2 = new AnimatorSet();
		animatorSet2.play(rotateAnimator);
		animatorSet2.addListener(new AnimatorListenerAdapter() 
		{
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				// After landing, a picture bucket's head gets a frame when it has company and a
				// badge with the bucket size; the landing dot is then snapped onto the head's
				// position.
				List<Dot> dotsInTheOClockDeirection = (List<Dot>) dot.getTag(R.id.dots_in_the_oclock_direction_tag);

				if (dotsInTheOClockDeirection != null && !dotsInTheOClockDeirection.isEmpty())
				{
					Dot topDot = dotsInTheOClockDeirection.get(0);

					if (topDot.isWithPicture()) 
					{
						int w = dotsInTheOClockDeirection.size();
						if (w > 1) 
						{
							topDot.setBackgroundResource(R.drawable.avatar_frame);
						}
						topDot.setBadgeText(w > 99 ? "99+" : String.valueOf(w));
						topDot.setShowBadge(w > 1);

						dot.setX(topDot.getX());
						dot.setY(topDot.getY());
					}
				}

				// Stacked followers end invisible, leaving only the head showing.
				dot.setVisibility(endVisible ? View.VISIBLE : View.INVISIBLE);
			}
		});

		animatorSet2.start();
		dot.setTag(R.id.rotate_dot_from_bearing_to_bearing_at_distance_tag,animatorSet2);
	}

	/**
	 * 人物靠近圆心的路径
	 */
	private Path getInPath(float anchorExactCenterX,float anchorExactCenterY, float distance, float toDegree) 
	{
		// The arc's circle is centered 1.5 outer radii behind the anchor, opposite toDegree, with
		// that radius plus distance. Its point at toDegree is therefore exactly distance from the
		// anchor. Example: outer radius 200, distance 100 and toDegree -90 put the center 300 px
		// below the anchor, radius 400, and end the arc 100 px above the anchor.
		float r = (float) (getMaxDistancePixels() * 1.5);
		float centerX = anchorExactCenterX+ ((float) (r* Math.cos(Math.toRadians(toDegree - 180))));
		float centerY = anchorExactCenterY+ ((float) (r* Math.sin(Math.toRadians(toDegree - 180))));
		r += distance;

		float left = centerX - r;
		float top = centerY - r;
		float right = centerX + r;
		float bottom = centerY + r;

		Path path = new Path();
		// The 90-degree sweep ends at toDegree, so the dot curves in from the side and stops at
		// its spot.
		path.addArc(new RectF(left, top, right, bottom), toDegree - 90, 90);
		return path;
	}

	/**
	 * 人物远离圆心的路径
	 */
	private Path getOutPath(float anchorExactCenterX, float anchorExactCenterY, float distance, float fromDegree) 
	{
		// Uses the same circle as getInPath, so the arc starts at the dot's current spot at
		// fromDegree.
		float r = (float) (getMaxDistancePixels() * 1.5);
		float centerX = (float) (anchorExactCenterX+ r * Math.cos(Math.toRadians(fromDegree - 180)));
		float centerY = (float) (anchorExactCenterY+ r * Math.sin(Math.toRadians(fromDegree - 180)));
		r += distance;

		float left = centerX - r;
		float top = centerY - r;
		float right = centerX + r;
		float bottom = centerY + r;

		Path path = new Path();
		// A negative sweep of 90 degrees carries the dot around the large circle, away from the
		// anchor and past the radar edge.
		path.addArc(new RectF(left, top, right, bottom), fromDegree, -90);
		return path;
	}

	// 得到雷达半径
	private int getRadarRadius() {
		// Measures the compass view unconstrained and returns half its natural width, independent
		// of its laid-out size.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mRadarBackgroundIv.measure(widthMeasureSpec, heightMeasureSpec);
		return mRadarBackgroundIv.getMeasuredWidth() / 2;
	}

	// 得到中心图片半径
	private int getCenterButtonRadius() {
		// Half the control button's natural width, measured the same way.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mControlButton.measure(widthMeasureSpec, heightMeasureSpec);
		return mControlButton.getMeasuredWidth() / 2;
	}

	// 得到半径大小
	private int getDotRadius() {
		// Half of INFO_CIRCLE dp in pixels.
		return DensityUtils.dip2px(getActivity(), INFO_CIRCLE) / 2;
	}

	/**
	 * Twice INFO_CIRCLE dp in pixels.
	 */
	private int getAngle() {
		return DensityUtils.dip2px(getActivity(), INFO_CIRCLE * 2);
	}

	// 得到最大距离的像素值
	private int getMaxDistancePixels() {
		// Outer dot radius: the radar radius minus a dot radius and a 10 dp margin. Example: radar
		// radius 300 px, dot radius 14 px and 20 px of margin give 266 px.
		return getRadarRadius() - getDotRadius()
				- DensityUtils.dip2px(getActivity(), 10);
	}

	/**
	 * Inner bound of 46 dp that keeps dots clear of the center button.
	 */
	private int getMinDistancePixels() {
		return DensityUtils.dip2px(getActivity(), 46);
	}

	/**
	 * Sends the close request with the device position and the client id of the first user of type
	 * "1" among shown and removed users, or an empty id. On success the sweep stops and either a
	 * new scan follows or the restart prompt is offered; on failure only a toast appears.
	 */
	private void httpStopRadar(final boolean start) {
		User user = UserCenter.getIns().getUser();
		String clientid = "";
		List<Info> listAll = new ArrayList<Info>();
		listAll.addAll(mFilterInfo);
		listAll.addAll(mRemovedUsers);
		for (Info info : listAll) {
			if (String.valueOf(info.getUserType()).equals("1")) {
				clientid = info.getClientid();
				break;
			}

		}
		NetService.getIns().customClose(user.getRegid(), AppConstants.getClientId(),
				App.getIns().latitude+"", App.getIns().longitude+"", clientid,
				user.getUuid(),
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						ToastView.toast(strMsg + "");
					}

					@Override
					public void onSuccess(String t) {
						stopRadar();
						if (start) {
							httpStartRadar();
						} else {
							alertToStartRadar();
						}
					}
				});
	}

	/**
	 * Close request for users whose isJianZhi flag is set, sending every shown and removed user;
	 * success also clears the dots before scanning again or prompting.
	 */
	private void httpStopRadarTime(final boolean start) {
		User user = UserCenter.getIns().getUser();
		List<Info> listAll = new ArrayList<Info>();
		listAll.addAll(mFilterInfo);
		listAll.addAll(mRemovedUsers);
		NetService.getIns().parttimeClose(user.getRegid(),
				listAll,
				user.getUuid(),
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						ToastView.toast(strMsg + "");
					}

					@Override
					public void onSuccess(String t) {
						stopRadar();
						removePreviousDots();
						if (start) {
							httpStartRadar();
						} else {
							alertToStartRadar();
						}
					}
				});
	}

	/**
	 * Requests a scan for activity type mIndex + 1. The scroll view is disabled while the request
	 * runs, so no dot taps happen mid-load.
	 */
	private void httpStartRadar() {
		if(!UserCenter.getIns().isLogin()) {
			// Logged-out users are sent with user type "0".
			UserCenter.getIns().getUser().setUsertype("0");
		}

		User user = UserCenter.getIns().getUser();
		logDaoData("before httpStart");
		NetService.getIns().getScanInfo(user.getUsertype(),
				user.getRegid(), user.getUuid(), user.getSex(),
				user.getAge(), mIndex + 1,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						mBounceScrollView.setEnabled(false);
					}

					@Override
					public void onSuccess(String t) {
						startRadar();
						mBounceScrollView.setEnabled(true);

						// For users with isJianZhi set, a successful scan only starts the sweep
						// and leaves the radar empty.
						if(UserCenter.getIns().getUser().isJianZhi()) {
							removePreviousDots();
							return;
						}

						// The same response is parsed twice, once as Info and once as Focus, and
						// the Focus records go to their own store.
						JsonRet<List<Info>> ret = (JsonRet<List<Info>>) GsonHolder.getGson().fromJson(t,new TypeToken<JsonRet<List<Info>>>(){}.getType());
						JsonRet<List<Focus>> ret2 = (JsonRet<List<Focus>>) GsonHolder.getGson().fromJson(t,new TypeToken<JsonRet<List<Focus>>>(){}.getType());
						FocusDao dao = new FocusDao(getActivity());
						List<Focus> list = ret2.result;
						if (list != null) {
							dao.addList(list);
						}
						if (1 == ret.resultCode) {

							final List<Info> scanInfoList = ret.result;
							if (scanInfoList != null) {
								for (int i = 0; i < scanInfoList.size(); i++) {
									Info info = scanInfoList.get(i);
									if(!TextUtils.isEmpty(info.getLatitude()) 
									&& !TextUtils.isEmpty(info.getLongitude())) {
										// Users with coordinates get a real distance; the rest get
										// a position 0.1 degree of latitude north of the device,
										// roughly 11 km away.
										info.setDistance(getDistance(info, false));
									} else {
										info.setDistance(getDistance(info, true));
									}
									
									// New users are stored only if their phone is not already
									// present; loadUsers then reads them back through the current
									// filters.
									boolean exist = infoDao.isExist(info.getPhone());
									if (!exist) {
										infoDao.add(info);
										Log.i("gz", "infoDao.add info.sex:" + info.getSex()
										           + " age:" + info.getAge()
										           + " usertype:" + info.getUserType()
										           + " activetype:" + info.getActivityType()
										           + " nick:" + info.getNickname());
									}
								}
								logInfoList(scanInfoList, "scanInfoList");
								loadUsers();
							}
							// The seek bar shows only after a result code of 1.
							mSeekBarRl.setVisibility(View.VISIBLE);
						} else {
							mSeekBarRl.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(Throwable t, int rate, String strMsg) {
						mBounceScrollView.setEnabled(true);
						ToastView.toast("加载失败，请检查网络！");
					}
				});
	}

	/**
	 * Returns a distance rounded to two decimals. The library distance is divided by 1000, raised
	 * to at least 0.1, and anything over 15 is replaced by a random value in [14, 15); 0.04
	 * becomes 0.1 and 15.8 becomes, for example, 14.37.
	 */
	private double getDistance(Info info, boolean isJianZhi) {
		LatLng dt1 = new LatLng(App.getIns().latitude, App.getIns().longitude);
		LatLng dt2;
		if(isJianZhi) {
			// Passing true also overwrites the user's stored coordinates with the device position
			// shifted 0.1 degree north.
			info.setLatitude(new StringBuilder(String.valueOf(App.getIns().latitude + 0.1)).toString());
			info.setLongitude(new StringBuilder(String.valueOf(App.getIns().longitude)).toString());
			dt2 = new LatLng(App.getIns().latitude + 0.1,App.getIns().longitude);
		} else {
			dt2 = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));
		}
        double distance = DistanceUtil.getDistance(dt1, dt2)/1000;
        if(distance < 0.1f) {
			distance = 0.1f;
		}
		if (distance > 15) {
			distance = 14 + new Random().nextDouble();
		}

		DecimalFormat df = new DecimalFormat("#0.00");
		return Double.parseDouble(df.format(distance));
	}
	
	/**
	 * Builds a full-width dialog where tapping the background or cancel closes it, confirm sends
	 * the push, and share opens the share panel for four targets.
	 */
	private void showDialog() {
		mWindowDialog = new Dialog(getActivity(), R.style.more_dialog);
		View view = LinearLayout.inflate(getActivity(),R.layout.radarfragment_dialog_layout, null);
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
		TextView btCancel = (TextView) view.findViewById(R.id.cancel);
		TextView btConfirm = (TextView) view.findViewById(R.id.ok);
		TextView titleTV = (TextView) view.findViewById(R.id.content);
		TextView shareTV = (TextView) view.findViewById(R.id.share);
		//设置字体
		FontUtils.setTextFont(getActivity(),btCancel,btConfirm,titleTV,shareTV);
		if (AppConstants.getGender() == 1) {
			titleTV.setTextColor(getResources().getColor(R.color.main_blue_color));
		} else
			titleTV.setTextColor(getResources().getColor(R.color.main_red_color));
		titleTV.setText("告诉谭友：我现在有空");
		btCancel.setText("取消");
		btConfirm.setText("推送");
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindowDialog.dismiss();
			}
		});
		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pushMsg();
				mWindowDialog.dismiss();
			}
		});
		shareTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindowDialog.dismiss();
                // Marks the share flow so onActivityResult forwards the next result to the SSO
                // handler.
                isFromShare = true;
				UMImage img = new UMImage(getActivity(), AppConstants.launcherIcon);
				String usertype = UserCenter.getIns().getUser().getUsertype();
				SocialService.share(getActivity(), AppConstants.inviteMeetText,AppConstants.marriageText, img, AppConstants.radarShareUrl,"", true, SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA);
			}
		});
		mWindowDialog.show();
	}

	/**
	 * Passes activity results to the share SSO handler only right after a share started here, then
	 * clears the flag.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (isFromShare) 
		{
			UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			
			if (ssoHandler != null) 
			{
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			
			isFromShare = false;
		}
	}


	/**
	 * Sends a push with the user's id, nickname and uuid behind a waiting dialog, which both
	 * callbacks close. The success toast needs a resultCode of "1", and a malformed reply only
	 * prints its stack trace.
	 */
	public void pushMsg() {
		String userId = UserCenter.getIns().getUser().getRegid();
		String uuid = UserCenter.getIns().getUser().getUuid();
		String nickName = UserCenter.getIns().getUser().getNickname();
		DialogTools.showWaittingDialog(getActivity());
		NetService.getIns().pushMsg(userId, nickName, uuid, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				DialogTools.closeWaittingDialog();
				LogUtils.error("t====" + t);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(t);
					String code = jsonObject.getString("resultCode");
					if (TextUtils.equals(code, "1")) {
						ToastView.toast("发送成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogTools.closeWaittingDialog();
				ToastView.toast("发送失败，请检查网络设置!");
			}
		});
	}



	/**
	 * Offers to restart the radar after the timer ends, only while the fragment is visible and
	 * allowShowDialog is set. Confirm resets the timer to 100; both buttons clear the flag, while
	 * an outside tap leaves it set for the next showing.
	 */
	private void alertToStartRadar() {
		if(!isVisible() || !allowShowDialog) return;
		
		final Dialog dialog = new Dialog(getActivity(), R.style.more_dialog);
		View view = getActivity().getLayoutInflater().inflate(R.layout.clear_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		view.getLayoutParams().width = SettingPrefs.getWidthPixels();
		
		TextView titleTV = (TextView) view.findViewById(R.id.titleTV);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirmBt);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBt);
		//设置字体
		FontUtils.setTextFont(getActivity(),titleTV,confirmBtn,cancelBtn);
		titleTV.setText("计时已经结束，是否重新开启雷达？");
		confirmBtn.setText("确定");
		cancelBtn.setText("取消");
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				allowShowDialog = false;
				mTimerView.resetTimer(100);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				allowShowDialog = false;
			}
		});
		
		dialog.show();
		
	}
	
	/**
	 * On showing, re-offers the restart if the timer has run out, re-enables the sound and
	 * registers the receiver; on hiding it does the reverse.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			if(mTimerView != null && mTimerView.isTimeOut) {
				alertToStartRadar();
			}
			allowVoice = true;
			registReceiver();
		} else {
			allowVoice = false;
			unRegistReceiver();
		}
	}

	/**
	 * Collects the profiles of the whole clock bucket that holds the dot; for a small dot in the
	 * others bucket only that dot's profile is added.
	 */
	private void addAllDots(List<Info> temp, Dot dot) {
		int size;

		if (mDotsInTwoOClockDirection != null
				&& mDotsInTwoOClockDirection.contains(dot)) {
			size = mDotsInTwoOClockDirection.size();
			for (int i = 0; i < size; i++) {
				Dot dotTwo = mDotsInTwoOClockDirection.get(i);
				temp.add(dotTwo.getUserProfile());
			}
			return;
		} else if (mDotsInFiveOClockDirection != null
				&& mDotsInFiveOClockDirection.contains(dot)) {
			size = mDotsInFiveOClockDirection.size();
			for (int i = 0; i < size; i++) {
				Dot dotTwo = mDotsInFiveOClockDirection.get(i);
				temp.add(dotTwo.getUserProfile());
			}
		} else if (mDotsInEightOClockDirection != null
				&& mDotsInEightOClockDirection.contains(dot)) {
			size = mDotsInEightOClockDirection.size();
			for (int i = 0; i < size; i++) {
				Dot dotTwo = mDotsInEightOClockDirection.get(i);
				temp.add(dotTwo.getUserProfile());
			}
		} else if (mDotsInElevenOClockDirection != null
				&& mDotsInElevenOClockDirection.contains(dot)) {
			size = mDotsInElevenOClockDirection.size();
			for (int i = 0; i < size; i++) {
				Dot dotTwo = mDotsInElevenOClockDirection.get(i);
				temp.add(dotTwo.getUserProfile());
			}
		} else if (mDotsInOthersOClockDirection != null
				&& mDotsInOthersOClockDirection.contains(dot)) {
			size = mDotsInOthersOClockDirection.size();
			temp.add(dot.getUserProfile());
		}
	}

	/**
	 * The sound pool, limited to one stream, is created and loaded on the first repeat; sound
	 * plays only while allowVoice is true.
	 */
	@Override
	public void onRepeate() {
		if(sp == null){
			sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
			sp.load(getActivity(), R.raw.radar, 1); 
		}
		if(allowVoice)
		sp.play(soundId, 1, 1, 0, 0, 1);
	}

	/**
	 * Stops a running radar from outside: sends the close request without a new scan and marks the
	 * timer timed out, so a second call does nothing. The success prompt appears only if
	 * allowShowDialog is already true.
	 */
	public void closeRadar() {
		if(mTimerView != null && !mTimerView.isTimeOut) {
			if(!UserCenter.getIns().getUser().isJianZhi()) {
				httpStopRadar(false);
			} else {
				httpStopRadarTime(false);
			}
			mTimerView.stopTimer();
			mTimerView.isTimeOut = true;
		}
	}
	
	/**
	 * Logs the store size and each row under the "gz" tag, with the given label.
	 */
	private void logDaoData(String str) {
		List<Info> temp = infoDao.getAllInfo();
		Log.i("gz", str + " infoDao size:" + temp.size());
		for (Info info : temp) {
			Log.i("gz", str + " infoDao all----regid:" + info.getRegid()
	           + ",sex:" + info.getSex()
	           + ",age:" + info.getAge()
	           + ",usertype:" + info.getUserType()
	           + ",activetype:" + info.getActivityType()
	           + ",nick:" + info.getNickname());
		}
	}
	
	/**
	 * Logs the given list's size and each entry under the "gz" tag.
	 */
	private void logInfoList(List<Info> list, String str) {
		Log.i("gz", str + " size:" + list.size());
		for (Info info : list) {
			Log.i("gz", str + "----regid:" + info.getRegid()
	           + ",sex:" + info.getSex()
	           + ",age:" + info.getAge()
	           + ",usertype:" + info.getUserType()
	           + ",activetype:" + info.getActivityType()
	           + ",nick:" + info.getNickname());
		}
	}
	
	/**
	 * Registers for add and delete broadcasts, accepting only senders that hold
	 * PERMISSION_RADAR_USER. Add passes the serializable "user" extra to addUserToRadar; delete
	 * passes the "regId" extra to deleteUserFromRadar.
	 */
	private void registReceiver() {
		if(receiverRegisted) return;
		
		if(mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (ACTION_RADAR_ADD_USER.equals(intent.getAction())) {
						Info user = (Info) intent.getExtras().getSerializable("user");
						if (user != null) {
							addUserToRadar(user);
						}
					} else if (ACTION_RADAR_DELETE_USER.equals(intent.getAction())) {
						String regId = intent.getStringExtra("regId");
						deleteUserFromRadar(regId);
					}
				}
			};
		}
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RADAR_ADD_USER);
        filter.addAction(ACTION_RADAR_DELETE_USER);
        getActivity().registerReceiver(mReceiver, filter, PERMISSION_RADAR_USER, null);
        receiverRegisted = true;
	}
	
	/**
	 * Unregisters only if registered, so pause and hide can both call it safely.
	 */
	private void unRegistReceiver() {
		if(receiverRegisted) {
			getActivity().unregisterReceiver(mReceiver);
			receiverRegisted = false;
		}
	}
	
}
