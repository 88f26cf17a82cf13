/*
 * Lets the viewer tag another user with up to three labels and shows how often each label has been
 * given. `launch` packs the gender code, the viewer's earlier label ids, the target regid and the
 * per-label counts into the intent. `addChildTo` builds a counted button per label and pre-checks
 * the viewer's earlier picks, which `getLabel` turns from ids into names. Each button's tag holds
 * "id,count": clicks adjust the count, and the complete handler sends only the ids to the server
 * through `addUserLabel`.
 */
package com.weldanix.app.mine.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.SwipeBackActivity;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.NetService;
import com.weldanix.app.tools.DoubleClickController;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.weight.CustomButton;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.FlowLayout;
import com.weldanix.app.weight.ToastView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLabelActivity extends SwipeBackActivity implements View.OnClickListener {
	RelativeLayout mBg;
	private TextView mCancelBtn, mCompleteBtn;
	private List<CustomButton> mCheckedList;
	/**
	 * Filled with `getInt` and no default, so a missing extra gives 0 and no buttons.
	 */
	private int sex = 0;
	private String labelValues[];
	/**
	 * Comma-separated 1-based label ids the viewer chose before; `getLabel` converts them to
	 * names.
	 */
	private String labelsFromViewer;
	private ArrayList<CustomButton> mButtonList;
	boolean flag = true;
	private String toRegid;
	/**
	 * Comma-separated counts, where position k holds the count for label id k+1.
	 */
	private String totallabels;
	private Integer labelTag[];
	private ArrayList<String> labelList = new ArrayList<String>();
	/**
	 * Starts empty so the length check in `addChildTo` works when no counts were passed.
	 */
	private String totalLabelArray[] = new String[] {};

	public static void launch(Activity activity, int sex, String labelsFromViewer,
			String toRegid, String totallabels) {

		Intent intent = new Intent(activity, OtherLabelActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("sex", sex);
		bundle.putString("labelsFromViewer", labelsFromViewer);
		bundle.putString("toRegid", toRegid);
		bundle.putString("totallabels", totallabels);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// 重置双击防误按
		DoubleClickController.reset("OtherLabelActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle pars = getIntent().getExtras();
		sex = pars.getInt("sex");
		labelsFromViewer = pars.getString("labelsFromViewer");
		toRegid = pars.getString("toRegid");
		totallabels = pars.getString("totallabels");
		setContentView(R.layout.label_activity);

		mBg = (RelativeLayout) findViewById(R.id.label_layout);
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, mBg);
		initView();
		addChildTo((FlowLayout) findViewById(R.id.flow_layout));
		randomBackgroundDark(findViewById(R.id.root_view), 1.2f);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mCancelBtn = (TextView) findViewById(R.id.cancel_text);
		mCompleteBtn = (TextView) findViewById(R.id.complete_text);
		FontUtils.setTextFont(this, mCancelBtn, mCompleteBtn,
				(TextView) findViewById(R.id.tvTitle));
		mCancelBtn.setOnClickListener(this);
		mCompleteBtn.setOnClickListener(this);
		mCheckedList = new ArrayList<CustomButton>();
		mButtonList = new ArrayList<CustomButton>();
	}

	private void addChildTo(FlowLayout flowLayout) {
		if (sex == 1) {
			labelValues = AppConstants.maleLabels;
			labelTag = AppConstants.maleLabelIds;
		} else if (sex == 2) {
			labelValues = AppConstants.femaleLabels;
			labelTag = AppConstants.femaleLabelIds;
		}

		// The literal text "null" is treated the same as a missing value.
		if (!TextUtils.isEmpty(totallabels) && !totallabels.equals("null")) {
			totalLabelArray = totallabels.split(",");
		}

		if (labelValues != null && labelValues.length >= 0) {
			for (int i = 0; i < labelValues.length; i++) {
				CustomButton btn = new CustomButton(this, 1);
				int tag = labelTag[i];
				// Uses the label id, not the loop index, to find the count. For example, id 3 with
				// counts "5,2,8" reads "8", so the tag becomes "3,8" and the button shows 8.
				if (totalLabelArray.length > 0) {
					String btnTag = totalLabelArray[tag - 1];
					btn.setTag(tag + "," + btnTag);
					btn.setTextNum(btnTag);
				} else {
					// Without counts, the tag holds only the id and the shown count starts at 0.
					btn.setTag(tag + "");
					btn.setTextNum("0");
				}

				btn.setText(labelValues[i]);
				btn.setChecked(false);
				btn.setBackgroundResource(R.drawable.checked_background);
				btn.setOnClickListener(new MyOnClickListener(btn));
				mButtonList.add(btn);
				flowLayout.addView(btn);
			}
		}
		// Matching is done by display text, so `getLabel` must return names from `allLabels` that
		// equal the texts in `labelValues`.
		labelList = getLabel();

		// Pre-checked buttons keep their passed count, and this preselection is not capped at
		// three.
		if (labelList.size() > 0 && labelValues != null) {
			for (int i = 0; i < labelList.size(); i++) {
				String temp = labelList.get(i);
				for (int j = 0; j < labelValues.length; j++) {
					CustomButton btn = mButtonList.get(j);
					if (btn.getText().equals(temp)) {
						if (sex == 1)
							btn.setBackgroundResource(R.drawable.boy_button_selected_shape);
						else if (sex == 2)
							btn.setBackgroundResource(R.drawable.girl_button_selected_shape);
						btn.setChecked(true);
						mCheckedList.add(btn);
					}
				}
			}
		}
	}

	/**
	 * Multiplies by screen density and truncates, e.g. 10 dp at density 2.0 gives 20 px.
	 */
	public int dp2px(int dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private CustomButton mBtn;
		private int num = 0;

		public MyOnClickListener(CustomButton btn) {
			this.mBtn = btn;
		}

		@Override
		public void onClick(View v) {
			// The count is re-read from the tag on every click, so `num` follows the tag once the
			// tag holds two parts.
			String tag = (String) mBtn.getTag();
			String[] tempStr = tag.split(",");
			if (!TextUtils.isEmpty(tag) && tempStr.length == 2) {
				num = Integer.valueOf(tempStr[1]);
			}
			if (mBtn.isChecked()) {
				mBtn.setBackgroundResource(R.drawable.button_shape);
				mCheckedList.remove(mBtn);
				// Unchecking lowers the count but never below zero.
				if (num > 0) {
					num = num - 1;
					mBtn.setTag(tempStr[0] + "," + String.valueOf(num));
					mBtn.setTextNum(num + "");
				} else {
					mBtn.setTextNum("0");
				}

				mBtn.setChecked(false);

			} else {
				// Three checked buttons is the cap; a further pick only shows a toast.
				if (mCheckedList.size() >= 3) {
					ToastView.toast("最多只能选择三个标签");
				} else {
					if (sex == 1)
						mBtn.setBackgroundResource(R.drawable.boy_button_selected_shape);
					else if (sex == 2)
						mBtn.setBackgroundResource(R.drawable.girl_button_selected_shape);
					num = num + 1;
					mBtn.setTextNum(num + "");
					mBtn.setTag(tempStr[0] + "," + String.valueOf(num));
					mBtn.setChecked(true);
					mCheckedList.add(mBtn);
				}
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
			// Only the id part of each tag is sent. For example, tags "3,9" and "7,1" give ",3,7",
			// and `substring(1)` turns it into "3,7". With nothing checked, the label sent is "".
			StringBuffer str = new StringBuffer();
			String label = "";
			if (mCheckedList.size() > 0) {
				for (CustomButton temp : mCheckedList) {
					String te = (String) temp.getTag();
					String tempStr[] = te.split(",");
					str = str.append("," + tempStr[0]);
				}
				label = str.substring(1);
				LogUtils.error("label == " + label);
			}
			addUserLabel(label);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加标签
	 * 
	 * @param label
	 *            要添加的标签
	 */
	private void addUserLabel(String label) {
		// Shows a waiting dialog, which both callbacks close before doing anything else.
		String uuid = UserCenter.getIns().getUser().getUuid();
		String regid = UserCenter.getIns().getUser().getRegid();
		DialogTools.showWaittingDialog(this);
		NetService.getIns().addUserLabel(uuid, regid, toRegid, label,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						DialogTools.closeWaittingDialog();
						if (TextUtils.isEmpty(t)) {
							ToastView.toast("评价失败!");
						} else {
							try {
								JSONObject json = new JSONObject(t);
								// Only resultCode "1" sets `AppConstants.enabled`, shows the
								// server message and closes the screen. Other codes leave the
								// screen open with no toast, and a parse error is only logged.
								if (json.getString("resultCode").equals("1")) {
									AppConstants.enabled = true;
									ToastView.toast(json.getString("message"));
									OtherLabelActivity.this.finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						DialogTools.closeWaittingDialog();
						ToastView.toast("评价失败,请检查网络设置!");
					}
				});
	}

	/**
	 * 根据标签的顺序获得label
	 */
	private ArrayList<String> getLabel() {
		// Turns 1-based ids into names from `allLabels`, e.g. "2,5" gives `allLabels[1]` and
		// `allLabels[4]`. The try surrounds the whole loop, so a non-numeric or out-of-range id
		// stops the conversion and keeps only the names found before it.
		ArrayList<String> labelList = new ArrayList<String>();
		String temp;
		String labelArray1[];
		try {
			if (!TextUtils.isEmpty(labelsFromViewer)
					&& !labelsFromViewer.equals("null")) {
				labelArray1 = labelsFromViewer.split(",");
				for (int i = 0; i < labelArray1.length; i++) {
					int key = Integer.valueOf(labelArray1[i]);
					temp = AppConstants.allLabels[key - 1];
					labelList.add(temp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return labelList;
	}
}
