package com.weldanix.app.mine;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.weldanix.app.mine.utils.DateUtils;
import com.weldanix.app.weight.ToastUtils;

final class BirthdaySelectListener implements com.bigkoo.pickerview.TimePopupWindow.OnTimeSelectListener {
    final MineUpdateActivity activity;

    BirthdaySelectListener(MineUpdateActivity a) {
        this.activity = a;
    }

    @Override
    public void onTimeSelect(Date date) {
        // The calendar fields are stored before validation, so a rejected date still updates
        // calendar, birthYear, birthMonth and birthDay.
        activity.calendar = Calendar.getInstance();
        activity.calendar.setTime(date);
        activity.birthYear = activity.calendar.get(Calendar.YEAR);
        // Calendar.MONTH starts at zero, so January gives 0 + 1 = 1.
        activity.birthMonth = activity.calendar.get(Calendar.MONTH) + 1;
        activity.birthDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
        String format = new SimpleDateFormat("yyyy-MM-dd").format(date);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The age counts full years, so it is one less before this year's birthday; a date after
        // today counts as under 18.
        int age = date.after(new Date()) ? 0 : DateUtils.getAge(date);
        if (age < 18) {
            ToastUtils.show("玩家年龄不能小于18岁");
        } else if (activity.birthYear < year - 100) {
            ToastUtils.show("玩家年龄不能大于100岁");
        } else {
            activity.birthdayText.setText(format);
            if (activity.birthYear == 0) {
                activity.ageText.setText("0");
            } else {
                // The age counts full years. For birth year Y-30, it shows 29 before the birthday.
                activity.ageText.setText(age + "");
            }
        }
    }
}
