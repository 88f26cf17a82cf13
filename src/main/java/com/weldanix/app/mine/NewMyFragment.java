/*
 * Shows the signed-in user's profile page: nickname, age with constellation, location, intro,
 * label chips and a horizontal strip of photos, with the head photo also shown large.
 * onActivityCreated binds the views, wires the three buttons and calls loadData. loadData fetches
 * the profile through NetService and passes a response whose resultCode is "1" to parseData.
 * parseData saves the user to UserCenter, stores the gender in AppConstants, and then fills the
 * views through getLabel and getPhotos. A gender of 1 picks male styling and any other value picks
 * female styling. Returning from the edit screen with RESULT_OK runs the load again.
 */
package com.weldanix.app.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanix.app.BaseFragment;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.mine.adapter.PhotoAdapter;
import com.weldanix.app.net.NetService;
import com.weldanix.app.net.NetWorkSetActivity;
import com.weldanix.app.setting.SettingActivity;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.user.UserPhoto;
import com.weldanix.app.user.UserTools;
import com.weldanix.app.weight.LabelButton;
import com.weldanix.app.weight.FlowLayout;
import com.weldanix.app.weight.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewMyFragment extends BaseFragment implements View.OnClickListener {
	private TextView mSetBtn;
	private LinearLayout mUpdateBtn;
	/**
	 * Public so that other classes can reach it; this class only looks it up.
	 */
	public LinearLayout mNetworkLayout;

	private TextView mAgeTv;
	private TextView mLocationTv;
	private TextView mNicknameTv;
	private FlowLayout mFlowLayout;
	private TextView mInfoTv;
	private LinearLayout mSettingBtn;
	
	private SquareImageView mHeadView;


	private PhotoAdapter mPhotoAdapter;

	/**
	 * Request code for the edit screen; onClick passes the literal 0, which equals this value, so
	 * onActivityResult routes that result to a reload.
	 */
	public static final int UPDATE_CODE = 0;

	private RecyclerView mRecyclerView;
	
	/**
	 * Saves at most one flag from the hosting MainActivity: isConflict wins, and account_removed
	 * is saved only when there is no conflict.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (((MainActivity)getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity)getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_new_my_layout, container, false);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * initView must fill the fields before initEvent sets listeners on them, and loadData comes
	 * last because its callback writes into those views.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		 initView(view);
		 initEvent();
		 loadData();
	}

	private void initEvent() {
		mSetBtn.setOnClickListener(this);
		mUpdateBtn.setOnClickListener(this);
		mSettingBtn.setOnClickListener(this);
	}
	private void initView(View view) {
        StatusBarHelper sbUtils = new StatusBarHelper(getActivity());
        sbUtils.setSystemBar(true, null);
		mNetworkLayout = (LinearLayout) view.findViewById(R.id.networkLayout);
		mSetBtn = (TextView) view.findViewById(R.id.setBt);
		
		mHeadView = (SquareImageView) view.findViewById(R.id.head_view);
		
		// Gender is read once here, so the placeholder and the age and location icons reflect the
		// gender stored when the view was built.
		int gender = AppConstants.getGender();
		if(gender == 1){
			mHeadView.setBackgroundResource(R.drawable.nopicture_male_image);
		}else{
			mHeadView.setBackgroundResource(R.drawable.nopicture_female_image);
		}
		
 		mRecyclerView = (RecyclerView) view.findViewById(R.id.horizontal_recyclerView);  
        mRecyclerView.setHasFixedSize(true);  
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());  
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  
        mRecyclerView.setLayoutManager(linearLayoutManager);  
            
		
		mUpdateBtn = (LinearLayout) view.findViewById(R.id.updateBtn);
		mSettingBtn  = (LinearLayout)view.findViewById(R.id.settingBtn);
		
		mAgeTv = (TextView) view.findViewById(R.id.age);
		mLocationTv = (TextView) view.findViewById(R.id.location);
		mNicknameTv = (TextView) view.findViewById(R.id.nickname);
		mFlowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);
		mInfoTv = (TextView) view.findViewById(R.id.info);
		
		Drawable mManIcon = getResources().getDrawable(R.drawable.man);
		Drawable mWomanIcon = getResources().getDrawable(R.drawable.women);
		Drawable mManDressIcon = getResources().getDrawable(R.drawable.dress);
		Drawable mWomanDressIcon = getResources().getDrawable(R.drawable.red_dress);
		// setCompoundDrawables draws each drawable within its own bounds, so each one is given
		// bounds at its minimum size first.
		mManIcon.setBounds(0,0, mManIcon.getMinimumWidth(), mManIcon.getMinimumHeight());
		mWomanIcon.setBounds(0,0, mWomanIcon.getMinimumWidth(), mWomanIcon.getMinimumHeight());
		mManDressIcon.setBounds(0,0, mManDressIcon.getMinimumWidth(), mManDressIcon.getMinimumHeight());
		mWomanDressIcon.setBounds(0,0, mWomanDressIcon.getMinimumWidth(), mWomanDressIcon.getMinimumHeight());
		
		if(AppConstants.getGender() == 1){
			mAgeTv.setCompoundDrawables(mManIcon, null, null, null);
			mLocationTv.setCompoundDrawables(mManDressIcon, null, null, null);
		}else{
			mAgeTv.setCompoundDrawables(mWomanIcon, null, null, null);
			mLocationTv.setCompoundDrawables(mWomanDressIcon, null, null, null);
		}

		

		// Applies the app font to the section titles and the value views in one call; the titles
		// are looked up here because no field keeps them.
		FontUtils.setTextFont(
				getActivity(),
				(TextView) view.findViewById(R.id.message_title),
				(TextView) view.findViewById(R.id.net),
				mAgeTv,
				mLocationTv, 
				(TextView) view.findViewById(R.id.nickName), mNicknameTv,
				(TextView) view.findViewById(R.id.label),
				(TextView) view.findViewById(R.id.info_), mInfoTv
				);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingBtn:
			SettingActivity.launch(getActivity());
			break;
		case R.id.setBt:
			NetWorkSetActivity.launch(getActivity());
			break;
		case R.id.updateBtn:
			startActivityForResult(new Intent(getActivity(),
					NewMyUpdateActivity.class), 0);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result reloads; a cancelled edit leaves the page as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case UPDATE_CODE:
				loadData();
				break;
			}
		}
	}

	private void loadData() {

		// uuid and regId are refreshed from preferences, each falling back to its current static
		// value, and are then sent as the identity for the profile request.
		AppConstants.uuid = (String) PrefsUtils.getValue(getActivity(),
				AppConstants.UUID_KEY, AppConstants.uuid);
		AppConstants.regId = (String) PrefsUtils.getValue(getActivity(),
				AppConstants.REG_ID_KEY, AppConstants.regId);
		NetService.getIns().getUserInfo(AppConstants.uuid, AppConstants.regId,
				"", new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e(" 个人主页  loadData", t);
						try {
							JSONObject json = new JSONObject(t);
							String resultCode = json.getString("resultCode");
							if ("1".equals(resultCode)) {
								parseData(json);
								
								SettingPrefs.putString("mineInfoData", t);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored, and the views keep whatever they last showed.
					@Override
					public void onFailure(Throwable t, int rate, String strMsg) {
					}
				});

	}

	private void parseData(JSONObject json) {
		// The response builds the User, but its identity comes from AppConstants and its usertype
		// is carried over from the user UserCenter already holds, before the merged user replaces
		// it.
		User user = UserTools.getUser(json);
		user.setUuid(AppConstants.uuid);
		user.setRegid(AppConstants.regId);
		user.setUsertype(UserCenter.getIns().getUser().getUsertype());
		UserCenter.getIns().saveUser(user);
		
		// Stored before getLabel and getPhotos because both read AppConstants.getGender() for
		// their styling.
		AppConstants.setGender(user.getSex());

		/**
		 * 标签
		 */
		getLabel(user);
		/**
		 * 照片显示设置
		 */
		String userImage = user.getPhotos();
		ArrayList<UserPhoto> mPhotoList = new ArrayList<UserPhoto>();
		mPhotoList = UserTools.getPhotoList(userImage);
		// With no photos the strip's adapter is not set, so a reload keeps any earlier adapter.
		if (mPhotoList.size() > 0) {
			getPhotos(mPhotoList);
		}
		
		// The first photo flagged with ishead == 1 is shown; if none is flagged, the gender
		// placeholder background remains.
		for (final UserPhoto entity : mPhotoList) {
			if (entity.getIshead() == 1) {
				ImageLoader.getInstance().displayImage(entity.getUrl(), mHeadView, ImageLoaderHelper.buildOptions());
				break;
			}
		}
		
		// For example, age 25 and constellation Leo give "25, Leo". The location is blank when the
		// province is empty; otherwise it is the province and city joined by a comma.
		mAgeTv.setText(user.getAge() + ", " + user.getConstellation());
		mNicknameTv.setText(user.getNickname());
		mLocationTv.setText(TextUtils.isEmpty(user.getProvincesValue())?"":(user.getProvincesValue()+","+user.getCityValue()));
		mInfoTv.setText(user.getIntro());
	}

	/**
	 * Head photos are moved to the front: [a, h, b] with h flagged becomes [h, a, b]. Each flagged
	 * photo is inserted at index 0, so if several are flagged the last one ends up first.
	 */
	private void getPhotos(ArrayList<UserPhoto> list) {
		List<String> urls = new ArrayList<String>();
		for (UserPhoto userPhoto : list) {
			if (userPhoto.getIshead() == 1) {
				urls.add(0, userPhoto.getUrl());
			} else {
				urls.add(userPhoto.getUrl());
			}
		}
		
    	// The adapter gets the stored gender, so its placeholder matches the user's sex.
    	mPhotoAdapter = new PhotoAdapter(getActivity(), urls, AppConstants.getGender());
        mRecyclerView.setAdapter(mPhotoAdapter);
        // Tapping a strip photo only previews it in the head view; it does not change the stored
        // head URL or the saved user.
        mPhotoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				String uri = mPhotoAdapter.getUri(position);
				ImageLoader.getInstance().displayImage(uri, mHeadView, ImageLoaderHelper.buildOptions());
			}
		});
        
        for (final UserPhoto entity : list) {
			if (entity.getIshead() == 1) {
				ImageLoaderHelper.displayImage(mHeadView, entity.getUrl(), ImageLoaderHelper.buildOptions());
				// The first flagged photo's URL is also recorded as the app's head image.
				AppConstants.setHead(entity.getUrl());
				break;
			}
		}
	}

	private void getLabel(User user) {
		// Clearing first keeps a reload from duplicating chips; an empty label string or the
		// literal "null" leaves none.
		mFlowLayout.removeAllViews();
		String label = user.getSelflabelValues();
		if (TextUtils.isEmpty(label) || label.equals("null")){
			return;
		}
		// "music,travel" gives two chips; a string of only commas splits to an empty array, so no
		// chips are added.
		String[] labelArray = label.split(",");
		if (labelArray.length > 0) {
			for (int i = 0; i < labelArray.length; i++) {
				LabelButton btn = new LabelButton(getActivity());
				btn.setText(labelArray[i]);
				btn.setTextSize(13);
				if(AppConstants.getGender() == 1){
					btn.setBackgroundResource(R.drawable.boy_label);
				}else{
					btn.setBackgroundResource(R.drawable.girl_label);
				}
				btn.setTextColor(getActivity().getResources().getColor(R.color.title_bar_color));
				mFlowLayout.addView(btn);
			}
		}
	}

}
