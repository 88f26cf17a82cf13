package com.weldanix.app.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 获取statusBar的高度
 */
public final class StatusBarHelper {

    private Activity activity;

    public StatusBarHelper(Activity activity1) {
        activity = activity1;
    }

    /**
     * Reads the platform's internal status_bar_height id by reflection. Any failure prints the
     * exception and returns -1.
     */
    public final int getStatusBarHeight() {
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * From API 19 on, lays the window under a translucent status bar and pads the given view
     * (which may be null) down by the bar's height.
     */
    public final void setSystemBar(boolean translucent, View view) {
        if (translucent && Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (view != null) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }

    /** The status bar's height, or 0 where it can't be read. */
    public final int getPaddingTop() {
        return Math.max(getStatusBarHeight(), 0);
    }
}
