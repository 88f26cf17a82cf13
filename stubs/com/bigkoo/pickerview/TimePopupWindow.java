// Stand-in for the Android-PickerView library class com.bigkoo.pickerview.TimePopupWindow; that library is not served by any registry.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup with a date picker and a confirm button. Confirm hands the picked day (at 00:00 local
 * time) to the OnTimeSelectListener and closes the popup.
 */
public class TimePopupWindow extends PopupWindow {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final DatePicker datePicker;
    private OnTimeSelectListener listener;
    private long minDate = Long.MIN_VALUE;
    private long maxDate = Long.MAX_VALUE;

    /**
     * The type argument is ignored here, so this stub always shows a plain year-month-day picker,
     * whereas the library uses the type to choose which wheel columns it shows.
     */
    public TimePopupWindow(Context context, Type type) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        Button confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        datePicker = new DatePicker(context);
        root.addView(confirmButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(datePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Limits the picker to 1 January of startYear through 31 December of endYear. */
    public void setRange(int startYear, int endYear) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear, Calendar.JANUARY, 1);
        minDate = c.getTimeInMillis();
        c.clear();
        c.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        maxDate = c.getTimeInMillis();
        datePicker.setMinDate(minDate);
        datePicker.setMaxDate(maxDate);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the popup with the picker set to date (today if null). */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        setPicker(date);
        super.showAtLocation(parent, gravity, x, y);
    }

    private void setPicker(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        c.setTimeInMillis(Math.max(minDate, Math.min(maxDate, c.getTimeInMillis())));
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private void confirm() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        dismiss();
        if (listener != null) {
            listener.onTimeSelect(c.getTime());
        }
    }
}
