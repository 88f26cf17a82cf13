package com.weldanix.app.tools;

import android.app.Activity;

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
}
