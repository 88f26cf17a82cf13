/*
 * Shows the signed-in user's own profile page: photos, labels, gender, age, nickname, birthday,
 * location and intro. When the activity is created, it binds views and renders the JSON response
 * cached in SettingPrefs under "mineInfoData". It then requests fresh data, and onResume requests
 * it again, so the first display sends two requests. Each response is cached, and one with
 * resultCode "1" goes through parseData, which saves the user to UserCenter, rebuilds the label
 * buttons and photo strip, and fills the text views. The offline banner follows NetService on
 * resume and onNetChange callbacks, and clicks open settings, network settings or the profile
 * editor.
 */
package com.weldanix.app.mine;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.app.BaseFragment;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.mine.adapter.PhotoAdapter;
import com.weldanix.app.net.NetService;
import com.weldanix.app.net.NetWorkSetActivity;
import com.weldanix.app.net.ReceiverFront.NetStateLinstener;
import com.weldanix.app.setting.SettingActivity;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.user.UserPhoto;
import com.weldanix.app.user.UserTools;
import com.weldanix.app.weight.LabelButton;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.FlowLayout;
import com.weldanix.app.weight.SquareImageView;
import com.weldanix.app.weight.ToastView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的主页
 */
public class MineFragment extends BaseFragment implements OnClickListener,
        NetStateLinstener {
    /**
     * Read once when the fragment object is constructed; every later request and parseData reuse
     * these values rather than re-reading UserCenter.
     */
    String uuid = UserCenter.getIns().getUser().getUuid();
    String regid = UserCenter.getIns().getUser().getRegid();

    private Activity ctx;

    /**
     * Replaced, not refilled, by parseData with the list built from the user's photos string.
     */
    private ArrayList<UserPhoto> mPhotoList = new ArrayList<UserPhoto>();
    private RecyclerView mHorizontalView;
    private PhotoAdapter mPhotoAdapter;
    /**
     * Holds the last comma split of the label string; it is left unchanged when the string is
     * empty or "null".
     */
    private String[] labelArray = new String[] {};

    private SquareImageView mPhotoImage;
    private TextView mAgeText;
    private TextView mNickNameText;
    private TextView mGenderText;
    private TextView mBirthdatText;
    private TextView mLocationText;
    private TextView mJianjieText;

    private LinearLayout settingBtn; // 设置
    private LinearLayout updateBtn; // 编辑资料
    private FlowLayout mLabelFlowlayout;
    private LinearLayout networkLayout;
    private RelativeLayout mHeaderRl;
    private Button setBt;
    private MainActivity parentActivity;

    private View layout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a MainActivity; the reference is later
        // passed to PhotoAdapter as its context.
        this.parentActivity = (MainActivity) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 保存标识符，是否已经跳转过了登录页面。
        if (((MainActivity) getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so it is reused, not re-inflated. A
        // View can have only one parent, so the cached layout is detached from its old container
        // first; re-adding it while attached throws IllegalStateException.
        if (layout == null) {
            ctx = getActivity();

            parentActivity = (MainActivity) getActivity();
            layout = ctx.getLayoutInflater().inflate(R.layout.mine_activity,
                    null);
        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout from onCreateView, so the fields are rebound to the same
        // views each time this runs.
        initView(getView());
        // 获取缓存数据
        String data = SettingPrefs.getString("mineInfoData");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                // Cached data is drawn at once, before the network answers. A missing resultCode
                // makes getString throw JSONException, which ends in the parse-failure toast.
                if (json.getString("resultCode").equals("1")) {
                    parseData(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastView.toast("数据解析失败！");
            }
        }
        loadData();
        initEvent(mPhotoList);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 网络检测
        if (!NetService.getIns().isNetWork()) {
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }

        // Refreshes the profile on every return to this page, for example after MineUpdateActivity
        // finishes.
        loadData();
    }

    private void initView(View view) {
        mHeaderRl = (RelativeLayout) view.findViewById(R.id.relative_layout_view);
        StatusBarHelper sbUtils = new StatusBarHelper(getActivity());
        sbUtils.setSystemBar(true, mHeaderRl);

        mHorizontalView = (RecyclerView) view.findViewById(R.id.horizontal_recyclerView);
        mHorizontalView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // A horizontal LinearLayoutManager turns the RecyclerView into a single-row photo strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalView.setLayoutManager(linearLayoutManager);

        updateBtn = (LinearLayout) view.findViewById(R.id.updateBtn);
        settingBtn = (LinearLayout) view.findViewById(R.id.settingBtn);
        mPhotoImage = (SquareImageView) view.findViewById(R.id.photo_image);
        mLabelFlowlayout = (FlowLayout) view.findViewById(R.id.label_flowlayout);
        mAgeText = (TextView) view.findViewById(R.id.age_text);
        mNickNameText = (TextView) view.findViewById(R.id.name_text);
        mGenderText = (TextView) view.findViewById(R.id.gender_text);
        mBirthdatText = (TextView) view.findViewById(R.id.birthdat_text);
        mLocationText = (TextView) view.findViewById(R.id.location_text);
        mJianjieText = (TextView) view.findViewById(R.id.jianjie_text);
        networkLayout = (LinearLayout) view.findViewById(R.id.networkLayout);
        setBt = (Button) view.findViewById(R.id.setBt);

    }

    private void initEvent(ArrayList<UserPhoto> mPhotoList) {
        updateBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        setBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.settingBtn:
            SettingActivity.launch(getActivity());
            break;
        // 网络设置页面
        case R.id.setBt:
            NetWorkSetActivity.launch(getActivity());
            break;
        // 修改资料
        case R.id.updateBtn:
            getActivity().startActivity(new Intent(getActivity(), MineUpdateActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The waiting dialog is closed in both onSuccess and onFailure, so each request opens and
        // closes exactly one.
        DialogTools.showWaittingDialog(getActivity());

        NetService.getIns().getUserInfo(uuid, regid, "", new AjaxCallBack<String>() {
            
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e(" 个人主页  loadData", t);
                DialogTools.closeWaittingDialog();

                try {
                    JSONObject json = new JSONObject(t);
                    if (json.getString("resultCode").equals("1")) {
                        parseData(json);
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastView.toast("数据解析失败！");
                }
                // 缓存UserMainPageInfoData
                SettingPrefs.putString("mineInfoData", t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure nothing is parsed or cached, so the page keeps the cached or previous
                // data.
                DialogTools.closeWaittingDialog();
                ToastView.toast("加载失败，请检查网络！");
            }
        });
    }

    /**
     * 获取photo
     */
    private void getPhotos(ArrayList<UserPhoto> mPhotoList) {
        // URLs keep list order, so adapter position i matches mPhotoList index i.
        List<String> urls = new ArrayList<String>();
        for (UserPhoto userPhoto : mPhotoList) {
            urls.add(userPhoto.getUrl());
        }
        // A new adapter is built on every parse; the gender comes from AppConstants, which
        // parseData sets just before calling here.
        mPhotoAdapter = new PhotoAdapter(parentActivity, urls, AppConstants.getGender());
        mHorizontalView.setAdapter(mPhotoAdapter);

        mPhotoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Expects each item root to be a LinearLayout containing R.id.iv. The thumbnail's
                // current drawable is copied into the large image, with no new image load.
                ImageView imageView = (ImageView) ((LinearLayout) view).findViewById(R.id.iv);
                Drawable drawable = imageView.getDrawable();
                mPhotoImage.setImageDrawable(drawable);
            }
        });

        // 显示标记为头像的照片
        for (UserPhoto entity : mPhotoList) {
            // Only the first photo flagged ishead == 1 is shown; with no flagged photo the large
            // image keeps whatever it showed before.
            if (entity.getIshead() == 1) {
                ImageLoaderHelper.displayImage(mPhotoImage, entity.getUrl());
                break;
            }
        }
    }

    private void parseData(JSONObject json) {
        User user = UserTools.getUser(json);
        // The identity fields uuid, regid and usertype are copied from the stored user onto the
        // parsed one before it replaces that user in UserCenter.
        user.setUuid(uuid);
        user.setRegid(regid);
        user.setUsertype(UserCenter.getIns().getUser().getUsertype());
        UserCenter.getIns().saveUser(user);
        // Gender must be set before getPhotos below, because PhotoAdapter reads it from
        // AppConstants.
        AppConstants.setGender(user.getSex());

        getLabel(user);

        // 照片解析
        String userImage = user.getPhotos();
        mPhotoList = UserTools.getPhotoList(userImage);
        // With an empty photo list getPhotos is skipped, so the previous adapter and large image
        // stay on screen.
        if (mPhotoList.size() > 0) {
            getPhotos(mPhotoList);
        }
        // 将头像的url加入user对象
        for (UserPhoto entity : mPhotoList) {
            if (entity.getIshead() == 1) {
                user.setHeadimgurl(entity.getUrl());
                break;
            }
        }
        // The trailing commas join the fields visually, e.g. age 25 and nickname "Amy" show as
        // "25," and "Amy,".
        mAgeText.setText(user.getAge() + ",");
        mNickNameText.setText(user.getNickname() + ",");
        mBirthdatText.setText(user.getBirthday());
        // An empty province gives an empty line, otherwise "province,city"; the city is not
        // checked, so a null city appears as "A,null".
        mLocationText
                .setText(TextUtils.isEmpty(user.getProvincesValue()) ? "" : user.getProvincesValue()
                        + "," + user.getCityValue());
        mJianjieText.setText(user.getIntro());
    }

    private void getLabel(User user) {
        // Labels are rebuilt from scratch on every parse, so repeated loads never duplicate
        // buttons.
        mLabelFlowlayout.removeAllViews();
        String label = user.getSelflabelValues();
        // The literal string "null" is treated like an empty value.
        if (!TextUtils.isEmpty(label) && !label.equals("null")) {
            labelArray = label.split(",");
            // Sex 1 uses the boy label style and sex 2 the girl style; any other value adds no
            // buttons. mGenderText is set only here, so without labels it keeps its previous text.
            if (user.getSex() == 1) {
                mGenderText.setText("男");
                // String.split drops trailing empty strings, so an input of "," yields length 0
                // and this check skips the loop.
                if (labelArray.length > 0) {
                    for (int i = 0; i < labelArray.length; i++) {
                        LabelButton btn = new LabelButton(getActivity());
                        btn.setText(labelArray[i]);
                        btn.setTextSize(13);
                        btn.setTextColor(getActivity().getResources().getColor(R.color.boy_label));
                        btn.setBackgroundResource(R.drawable.boy_label);
                        mLabelFlowlayout.addView(btn);
                    }
                }
            } else if (user.getSex() == 2) {
                mGenderText.setText("女");
                if (labelArray.length > 0) {
                    for (int i = 0; i < labelArray.length; i++) {
                        LabelButton btn = new LabelButton(getActivity());
                        btn.setText(labelArray[i]);
                        btn.setTextColor(getActivity().getResources().getColor(R.color.girl_label));
                        btn.setBackgroundResource(R.drawable.girl_label);
                        btn.setTextSize(13);

                        mLabelFlowlayout.addView(btn);
                    }
                }
            }
        }
    }

    @Override
    public void onNetChange(boolean isNetConnected) {
        // Mirrors the onResume check whenever the network receiver reports a change.
        if (isNetConnected) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
        }
    }
}
