/*
 * Lets the current user pick up to three of their own labels and return them to the calling
 * screen, or share a label page. `onCreate` reads the gender code and a comma-separated list of
 * label names from the intent extras, then `addChildTo` builds one toggle button per label for
 * that gender and pre-checks the buttons whose text matches a passed name. Each button's
 * `MyOnClickListener` and the complete handler share `mCheckedList`, which holds the checked
 * buttons in the order they were checked.
 */
package com.weldanix.app.mine.label;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.SwipeBackActivity;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.weight.ImageTextButton;
import com.weldanix.app.weight.FlowLayout;
import com.weldanix.app.weight.SocialService;
import com.weldanix.app.weight.ToastView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends SwipeBackActivity implements View.OnClickListener {
	RelativeLayout mBg;
	private TextView mCancelBtn, mCompleteBtn;
	/**
	 * Checked buttons in selection order; its size enforces the three-label cap, and the complete
	 * handler builds its result from it.
	 */
	private List<ImageTextButton> mCheckedList;
	private View shareBtn;
	private String label = "";
	private String labelArray[];
	private String labelValues[];
	/**
	 * Parallel to `labelValues`: index i holds the numeric id of label i, so both arrays must be
	 * the same length.
	 */
	private Integer labelValuesTag[];
	/**
	 * 1 and 2 select the male and female label sets; any other value leaves `labelValues` null, so
	 * no buttons are built.
	 */
	private int sex = 1;
	private ArrayList<ImageTextButton> mButtonList;
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle pars = getIntent().getExtras();
		// Falls back to 1 when the extra is absent; the extras bundle itself must be present.
		sex = pars.getInt("sex", 1);
		label = pars.getString("label");
		setContentView(R.layout.label_activity);
		initView();
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, mBg);
		// Runs after `setContentView` so that `findViewById` can resolve the flow layout.
		addChildTo((FlowLayout) findViewById(R.id.flow_layout));
		randomBackgroundDark(findViewById(R.id.root_view), 1.2f);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mBg = (RelativeLayout) findViewById(R.id.label_layout);
		mCancelBtn = (TextView) findViewById(R.id.cancel_text);
		mCompleteBtn = (TextView) findViewById(R.id.complete_text);
		shareBtn = findViewById(R.id.share_layout);
		// 分享
		shareBtn.setVisibility(View.VISIBLE);
		FontUtils.setTextFont(this, mCancelBtn, mCompleteBtn,
				(TextView) findViewById(R.id.share_text), (TextView) findViewById(R.id.tvTitle));
		mCancelBtn.setOnClickListener(this);
		mCompleteBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	/**
	 * Works in two passes: first it creates a button for every label, then it marks the
	 * preselected ones by comparing each passed name with every button's text.
	 */
	private void addChildTo(FlowLayout flowLayout) {
		if (sex == 1) {
			labelValues = AppConstants.maleLabels;
			labelValuesTag = AppConstants.maleLabelIds;
		} else if (sex == 2) {
			labelValues = AppConstants.femaleLabels;
			labelValuesTag = AppConstants.femaleLabelIds;
		}
		if (!TextUtils.isEmpty(label)) {
			labelArray = label.split(",");
		}
		mCheckedList = new ArrayList<ImageTextButton>();
		mButtonList = new ArrayList<ImageTextButton>();
		if (labelValues != null && labelValues.length >= 0) {
			for (int i = 0; i < labelValues.length; i++) {
				ImageTextButton btn = new ImageTextButton(this);
				// The id is kept as a string tag and read back unchanged by the complete handler.
				String tag = String.valueOf(labelValuesTag[i]);
				btn.setTag(tag);
				btn.setText(labelValues[i]);
				btn.setBackgroundResource(R.drawable.checked_background);
				btn.setChecked(false);
				btn.setOnClickListener(new MyOnClickListener(btn));
				flowLayout.addView(btn);
				mButtonList.add(btn);
			}
			// Preselection is not held to the three-label cap, so a caller can pass more than
			// three names.
			if (labelArray != null && labelArray.length > 0) {
				for (int i = 0; i < labelArray.length; i++) {
					String temp = labelArray[i];
					for (int j = 0; j < labelValues.length; j++) {
						ImageTextButton btn = mButtonList.get(j);
						if (btn.getText().equals(temp)) {
							if (sex == 1)
								btn.setBackgroundResource(R.drawable.boy_button_selected_shape);
							else if (sex == 2)
								btn.setBackgroundResource(R.drawable.girl_button_selected_shape);
							btn.setImgVisible(View.VISIBLE);
							btn.setChecked(true);
							mCheckedList.add(btn);
						}
					}
				}
			}
		}
	}

	/**
	 * One instance per button; it toggles only the button it was built with and shares
	 * `mCheckedList` with the activity.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private ImageTextButton mBtn;

		public MyOnClickListener(ImageTextButton btn) {
			this.mBtn = btn;
		}

		@Override
		public void onClick(View v) {
			try {
				if (mBtn.isChecked()) {
					mBtn.setBackgroundResource(R.drawable.button_shape);
					mBtn.setImgVisible(1);
					mCheckedList.remove(mBtn);
					mBtn.setChecked(false);
				} else {
					// With three buttons already checked, clicking a fourth only shows a toast and
					// leaves that button unchecked.
					if (mCheckedList.size() >= 3) {
						ToastView.toast("最多只能选择三个标签");
					} else {
						if (sex == 1)
							mBtn.setBackgroundResource(R.drawable.boy_button_selected_shape);
						else if (sex == 2)
							mBtn.setBackgroundResource(R.drawable.girl_button_selected_shape);
						mBtn.setImgVisible(View.VISIBLE);
						mCheckedList.add(mBtn);
						mBtn.setChecked(true);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_text:
			finish();
			break;
		case R.id.complete_text:
			// Each entry is written with a leading comma, and that comma is kept. For example,
			// checking "A" (id 3) and then "B" (id 7) gives ",A,B" and ",3,7".
			StringBuffer label = new StringBuffer();
			StringBuffer labelNumber = new StringBuffer();
			for (int i = 0; i < mCheckedList.size(); i++) {
				String tempStr = mCheckedList.get(i).getText().toString();
				label = label.append("," + tempStr);
				String tag = (String) mCheckedList.get(i).getTag();
				labelNumber = labelNumber.append("," + tag);
			}
			Intent intent = new Intent();
			intent.putExtra("labelValues", label.toString());
			intent.putExtra("labelNumber", labelNumber.toString());
			// The result reaches the caller only if it started this screen for a result.
			setResult(RESULT_OK, intent);
			finish();

			break;
		case R.id.share_layout:
			UMImage image = new UMImage(LabelActivity.this,
					AppConstants.launcherIcon);
			String title = getTitleContent();
			String content = getShareContent();
			String regid = UserCenter.getIns().getRegid();
			// The shared link is `labelShareUrl` with the current user's regid appended.
			SocialService.share(this, title, content, image,
					AppConstants.labelShareUrl + regid, "", true, SHARE_MEDIA.QQ,
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
					SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
	}

	/**
	 * 得到分享的标题
	 */
	private String getTitleContent() {
		// Builds the share title from the nickname. When there is no nickname, it masks the last
		// four characters of the phone number instead, e.g. "12345678" becomes "1234****".
		User user = UserCenter.getIns().getUser();
		String nick = user.getNickname();
		if (nick == null || nick.isEmpty()) {// 无昵称，使用号码
			String phoneno = user.getPhoneno();
			nick = phoneno.substring(0, phoneno.length() - 4) + "****";
		}
		nick = nick + "的标签";
		return nick;
	}

	/**
	 * 得到分享的内容
	 */
	private String getShareContent() {
		String content = "来看看我的标签吧！（谭信，换一种方式遇见你）";
		return content;
	}
}
