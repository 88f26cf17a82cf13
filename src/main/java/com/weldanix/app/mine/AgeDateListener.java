/*
 * Handles a date picked in the time popup. A date earlier than this moment minus 18 years fills
 * the activity's birthday, age and sign fields. Any later date only shows a short toast.
 */
package com.weldanix.app.mine;

import android.widget.Toast;

import com.weldanix.app.R;
import com.weldanix.app.mine.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class AgeDateListener implements com.bigkoo.pickerview.TimePopupWindow.OnTimeSelectListener {
	final AgeSelectActivity activity;

	AgeDateListener(AgeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSelect(Date c) {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		boolean isMimor = false;// 是否年满18岁
		Calendar cal = Calendar.getInstance();
		// The cutoff keeps the current time of day, so a date exactly 18 years back passes only if
		// its time is earlier.
		cal.add(Calendar.YEAR, -18);
		if (c.before(cal.getTime())) {
			isMimor = true;
		} else {
			isMimor = false;
		}

		if (isMimor) {
			// Only an accepted date is stored as the birthday.
			activity.birthday = s.format(c);
			// If getAge throws, the age view shows -1.
			int age = -1;
			try {
				age = DateUtils.getAge(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.mAgeView.setValue(age + "");

			String sign = DateUtils.getConstellation(c);
			activity.mSignView.setValue(sign);
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.Age_is_too_small), Toast.LENGTH_SHORT).show();
		}

	}
}
