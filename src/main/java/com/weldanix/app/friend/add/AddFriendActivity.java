/*
 * Lets the user type a phone number or nickname and search for users to add as friends. Each text
 * change copies the input into a tappable result row and stores it as either phoneno or nickname.
 * Tapping that row runs loadData, which sends both fields to NetService.searchUser for page 1
 * under the current user's regid. A non-empty result opens AddFriendContentActivity with the
 * search fields and the raw response, and an empty result shows a not-found dialog.
 */
package com.weldanix.app.friend.add;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.SwipeBackActivity;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.NetService;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.weight.ClearableEditText;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.ToastView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 添加好友
 */
public class AddFriendActivity extends SwipeBackActivity implements View.OnClickListener {

    private ClearableEditText mSearchEdit;
    private RelativeLayout mGlobalRl;
    private TextView mContentText;
    private LinearLayout mContentLl;
    /**
     * Kept in a field so the confirm button's listener can dismiss the dialog it belongs to; each
     * showEmptyDialog call replaces it.
     */
    private Dialog dialog;
    private View lineView;
    /**
     * Search keys written by the text watcher and read by loadData; both start empty.
     */
    private String phoneno = "";
    private String nickname = "";

    /**
     * Start this activity.
     */
    public static void launch(Activity activity) {
        // No extras are sent, so the screen always opens with an empty search box.
        Intent i = new Intent(activity, AddFriendActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend_activity);
        initView();
        initEvent();
        // Must follow initView, because setSystemBar needs mGlobalRl, which is only looked up
        // there.
        StatusBarHelper sbUtils = new StatusBarHelper(this);
        sbUtils.setSystemBar(true,mGlobalRl);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mGlobalRl = (RelativeLayout) findViewById(R.id.globalRl);
        mSearchEdit = (ClearableEditText) findViewById(R.id.add_search_edit);
        mSearchEdit.requestFocus();
        // The hint is built from HTML so that it shows in the given gray.
        mSearchEdit.setHint(Html.fromHtml("<font color='#C1C0C7'>手机号/昵称</font>"));
        mContentText = (TextView) findViewById(R.id.content_text);
        mContentLl = (LinearLayout) findViewById(R.id.contentLl);
        lineView = findViewById(R.id.line);
        FontUtils.setTextFont(this, (TextView)findViewById(R.id.tvTitle),(TextView)findViewById(R.id.search_text),mContentText);
        FontUtils.setTextFont(this, (EditText)mSearchEdit);
    }

    /**
     * 初始化Event
     */
    private void initEvent() {
        // Only the result row gets a click listener, and onClick picks its action from the view
        // id.
        mContentLl.setOnClickListener(this);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change decides which search key is sent. An 11-character input that matches
                // AppConstants.phonePattern goes out as phoneno, and anything else goes out as nickname.
                // The other key is cleared, so exactly one of the two is non-empty.
                String str = mSearchEdit.getText().toString();
                // Empty text hides the row and divider, so loadData can't be started with no
                // input; phoneno and nickname keep their last values in that case.
                if (!TextUtils.isEmpty(str)) {
                    mContentText.setText(str);
                    mContentLl.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    // For example, 11 characters that match the pattern set phoneno and clear
                    // nickname, while a 10-character input always goes out as nickname.
                    if(str.length()==11){
                        Pattern r = Pattern.compile(AppConstants.phonePattern);
                        Matcher m = r.matcher(str);
                        // find() succeeds when any part of the input matches the pattern, not only
                        // the whole string.
                        if(m.find()){
                            phoneno = str;
                            nickname = "";
                        }else{
                            phoneno = "";
                            nickname = str;
                        }
                    }else{
                        phoneno = "";
                        nickname = str;
                    }

                }else{
                    mContentLl.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.contentLl:
                loadData();
                break;

        }
    }

    /**
     * 按手机号或昵称搜索用户
     */
    private void loadData() {
        // The waiting dialog opens before the request and is closed in both onSuccess and
        // onFailure.
        DialogTools.showWaittingDialog(this);
        LogUtils.error("添加好友===="+phoneno);
        LogUtils.error("添加好友===="+nickname);
        // Always asks for page 1; later pages are fetched by AddFriendContentActivity with the
        // same keys.
        NetService.getIns().searchUser(phoneno,nickname,1, UserCenter.getIns().getUser().getRegid(),new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                DialogTools.closeWaittingDialog();
                LogUtils.error("添加好友===="+response);
                try {
                    JSONObject json = new JSONObject(response);
                    LogUtils.error("result = " +json.getString("result"));
                    // An empty result value, an empty body or the literal "[]" all count as no
                    // user found.
                    if(TextUtils.isEmpty(json.getString("result"))||TextUtils.isEmpty(response)||json.getString("result").equals("[]")){
                        showEmptyDialog();
                    }else{
                        // The raw response is handed over so the next screen can show this first
                        // page right away.
                        AddFriendContentActivity.launch(AddFriendActivity.this,phoneno,nickname,response);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and no dialog or toast follows.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                DialogTools.closeWaittingDialog();
                ToastView.toast("加载失败，请检查网络！");
            }
        });
    }

    /**
     * 显示查找不到该用户Dialog
     */
    private void showEmptyDialog() {
        dialog = new Dialog(this, R.style.more_dialog);
        View view = LinearLayout.inflate(this, R.layout.no_user_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Stretches the dialog content to the width returned by SettingPrefs.getWidthPixels().
        view.getLayoutParams().width = SettingPrefs.getWidthPixels();
        Button confirmBtn = (Button) view.findViewById(R.id.confirmBt);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
