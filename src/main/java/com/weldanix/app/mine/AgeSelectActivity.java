/*
 * Lets the user pick a birthday from a year-month-day picker, shows the derived age and
 * constellation in two rows, and returns age, sign and birthday to the caller. Starting values
 * come from the AGE, SIGN and BIRTHDAY intent extras. initView must run before initEvent, because
 * initEvent attaches listeners to the rows and the picker that initView builds. On save, the
 * current row values and the formatted birthday go back with RESULT_OK.
 */
package com.weldanix.app.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePopupWindow;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;
import com.weldanix.app.mine.utils.DateUtils;
import com.weldanix.app.mine.view.EditItemLayout;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择年龄 Activity
 * 
 */
public class AgeSelectActivity extends BaseActivity {

	private LinearLayout mRootView;
	EditItemLayout mAgeView;
	EditItemLayout mSignView;
	private TimePopupWindow mTimeWindow;
	/**
	 * These start empty, but getStringExtra returns null for a missing extra, so after onCreate
	 * they may be null.
	 */
	String age = "";
	String sign = "";
	String birthday = "";
	private TextView mAgeSaveBtn;
	/**
	 * The same keys are used both to read the incoming extras and to write the result bundle.
	 */
	public static final String AGE = "age";
	public static final String SIGN = "sign";
	public static final String BIRTHDAY = "birthday";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			age = getIntent().getStringExtra(AGE);
			sign = getIntent().getStringExtra(SIGN);
			birthday = getIntent().getStringExtra(BIRTHDAY);
		}

		setContentView(R.layout.activity_age_select_layout);
		initView();
		initEvent();
	}

	private void initEvent() {

		mAgeView.setOnClickListener(new MyOnClick(0));
		mTimeWindow
				.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						Calendar calendar = Calendar.getInstance();
						// beforeDate is today moved back 18 years: if today is day D of year Y, it
						// is day D of year Y-18.
						calendar.add(Calendar.YEAR, -18);
						Date beforeDate = calendar.getTime();

						
						//所选日期须早于18年前，即年龄不小于18岁
						if (date.before(beforeDate)) {
							// birthday changes only for accepted dates, so after a refused pick
							// the save still returns the previous value.
							birthday = sdf.format(date);
							// The row shows -1 if DateUtils.getAge throws.
							int age = -1;
							try {
								age = DateUtils.getAge(date);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mAgeView.setValue(age + "");
							String constellation = DateUtils
									.getConstellation(date);
							mSignView.setValue(constellation);
						} else {
							Toast.makeText(
									AgeSelectActivity.this,
									getResources().getString(
											R.string.Age_is_too_small),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		mAgeSaveBtn.setOnClickListener(new MyOnClick(1));

	}

	private void initView() {
		
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, findViewById(R.id.global_view));
		mTimeWindow = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		mRootView = (LinearLayout) this.findViewById(R.id.root_view);
		mAgeView = new EditItemLayout(this, this.getResources().getString(
				R.string.age), false);
		mSignView = new EditItemLayout(this, this.getResources().getString(
				R.string.sign), false, this.getResources().getString(
				R.string.mate));
		mAgeView.setValue(age);
		mSignView.setValue(sign);
		mRootView.addView(mAgeView);
		mRootView.addView(mSignView);
		TextView mAgeDescriptionTv = new TextView(this);
		mAgeDescriptionTv.setText(this.getResources().getString(
				R.string.age_explain));
		mAgeDescriptionTv.setPadding(10, 10, 10, 0);
		mAgeDescriptionTv.setTextColor(this.getResources().getColor(
				R.color.edit_item_color));
		mRootView.addView(mAgeDescriptionTv);
		mAgeSaveBtn = (TextView) this.findViewById(R.id.ageSaveBtn);
		FontUtils.setTextFont(this, (TextView) findViewById(R.id.message_title), mAgeDescriptionTv, mAgeSaveBtn);
		// The range is given as whole years, from the year 100 years ago to the year 18 years ago;
		// in year Y that is Y-100 to Y-18. Dates late in year Y-18 can still be picked and are
		// then refused by the check in onTimeSelect.
		mTimeWindow.setRange(getYearsAgo(100), getYearsAgo(18));
		// The picker is anchored on mAgeView and opens once by itself; the call is posted 100 ms
		// later instead of being made during onCreate.
		mAgeView.postDelayed(new Runnable() {

			@Override
			public void run() {
				showDefaultTime();
			}
		}, 100);
	}


	private class MyOnClick implements View.OnClickListener {

		/**
		 * position selects the action: 0 reopens the picker, 1 saves and finishes, and any other
		 * value does nothing.
		 */
		private int position = -1;

		public MyOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View paramView) {
			switch (position) {
			case 0:
				showDefaultTime();
				break;

			case 1:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Age and sign are read back from the rows, so they hold either the last accepted
				// pick or the incoming values.
				bundle.putString(AGE, mAgeView.getValue());
				bundle.putString(SIGN, mSignView.getValue());
				bundle.putString(BIRTHDAY, birthday);

				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}

		}

	}

	@Override
	public void back(View paramView) {
		finish();
	}
	
	private void showDefaultTime() {
		
		// The default picker date is the parsed birthday if it is a yyyy-MM-dd string, otherwise
		// today minus the age, otherwise today minus 18 years.
		Date mySelectDate = new Date();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// A null or malformed birthday throws here and falls through to the age-based default.
			mySelectDate = sdf.parse(birthday);
		} catch (Exception e) {
			Calendar calendar = Calendar.getInstance();
			int myAge = 18;
			try {
				myAge = Integer.parseInt(age);
			} catch (Exception e1) {
			}
			// For example, age "30" opens the picker 30 years before today; a null or non-numeric
			// age keeps the default of 18.
			calendar.add(Calendar.YEAR, -myAge);
			mySelectDate = calendar.getTime();
		}

		mTimeWindow.showAtLocation(mAgeView, Gravity.BOTTOM, 0, 0,mySelectDate);
	}
	
	/**
	 * Returns only the calendar year number, e.g. num 18 in year Y gives Y-18, with no month or
	 * day.
	 */
	private int getYearsAgo(int num) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -num);
		return calendar.get(Calendar.YEAR);
	}

}
