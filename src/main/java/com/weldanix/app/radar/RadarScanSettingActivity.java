/*
 * Lets the user choose the radar scan's gender filter and age range, then stores them in
 * AppConstants. onCreate seeds the radio group, an 18 to 100 range bar and the sex, min and max
 * fields from AppConstants. The radio listener and onRangeSeekBarValuesChanged update those
 * fields. Only the save button writes them back; back discards them.
 */
package com.weldanix.app.radar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.radar.view.RangeSeekBar;
import com.umeng.analytics.MobclickAgent;

/**
 * 扫描设置
 */
public class RadarScanSettingActivity extends Activity implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer>{
	
	private RadioGroup mGenderRadiogroup;
	private LinearLayout mGlobalView;
	private int sex;
	private LinearLayout mLayout;
	private int min,max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radar_scan_setting_activity);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		mGlobalView = (LinearLayout)findViewById(R.id.global_view);
		mLayout = (LinearLayout)findViewById(R.id.layout);
		mGenderRadiogroup = (RadioGroup)findViewById(R.id.gender_radiogroup);
		((RadioButton)mGenderRadiogroup.getChildAt(getChildPosition())).setChecked(true);
		((TextView)findViewById(R.id.tv_title)).setText(R.string.radar_scan_setting_title);
		findViewById(R.id.tv_back).setOnClickListener(new MyOnClick());
		findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_save).setOnClickListener(new MyOnClick());
		// 添加年龄筛选拖动条
		RangeSeekBar<Integer> mSeekBar = new RangeSeekBar<Integer>(this);
		// The bar's limits are 18 and 100. min and max start at the stored ages, so saving without
		// dragging keeps them as they were.
		mSeekBar.setRangeValues(18, 100);
		min = AppConstants.getMinAge();
		max = AppConstants.getMaxAge();
		sex = AppConstants.getSex();
        mSeekBar.setSelectedMinValue(AppConstants.getMinAge());
        mSeekBar.setSelectedMaxValue(AppConstants.getMaxAge());
        mSeekBar.setOnRangeSeekBarChangeListener(this);
        mLayout.addView(mSeekBar);
        // 沉浸式状态栏
        StatusBarHelper sbUtils = new StatusBarHelper(this);
        sbUtils.setSystemBar(true, mGlobalView);
        
        mGenderRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button is compared against children 0 and 2, which map to sex 1 and
				// 2. Any other checked child maps to 4.
				RadioButton chekcedButton = (RadioButton)findViewById(group.getCheckedRadioButtonId());
				if (chekcedButton==group.getChildAt(0)) {// 男
					sex = 1;
				}else if(chekcedButton==group.getChildAt(2)){// 女
					sex = 2;
				}else {// 所有
					sex = 4;
				}
			}
		});
        
        /*设置字体*/
		FontUtils.setTextFont(RadarScanSettingActivity.this, (TextView)findViewById(R.id.tv_back),(TextView)findViewById(R.id.tv_title),
				(TextView)findViewById(R.id.gender),(TextView)findViewById(R.id.radio1),(TextView)findViewById(R.id.radio2),
				(TextView)findViewById(R.id.radio3),(TextView)findViewById(R.id.age),(TextView)findViewById(R.id.tv_save));
	}

	@Override
	protected void onResume() {
		super.onResume();
		//Umeng统计Activity time date routine
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		//Umeng统计Activity time date routine
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	/**
	 * 获取选中性别选项
	 */
	private int getChildPosition() {
		// Maps stored sex to a radio child index: 1 gives 0, 2 gives 2, and 4 or any other value
		// gives 4. These are the same indices that onCheckedChanged checks.
		int position;
		switch (AppConstants.getSex()) {
		case 1:// 男
			position = 0;
			break;
		case 2:// 女性
			position = 2;
			break;
		case 4:// 所有
			position = 4;
			break;
		default:
			position=4;
			break;
		}
		return position;
	}
	
	class MyOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:// 返回
				finish();
				break;
			case R.id.tv_save:// 保存
				// Save writes all three pending values and closes. Back closes without writing, so
				// any changes made on this screen are lost.
				AppConstants.setSex(sex);
				AppConstants.setMinAge(min);
				AppConstants.setMaxAge(max);
				finish();
				break;
			}
		}
	}

	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
			Integer minValue, Integer maxValue) {
		// Runs as the thumbs move. The values are only held in fields until save writes them.
		min = minValue;
		max  = maxValue;
	}
}
