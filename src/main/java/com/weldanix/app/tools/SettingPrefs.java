/*
 * Static accessors for the private setting_inf preferences file, reached through the application
 * instance. Every write commits synchronously. clearAll wipes the whole file, and LogoutCallback
 * calls it on logout, so stored display metrics and flags are lost too.
 */
package com.weldanix.app.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.weldanix.app.App;

/**
 * 设置
 */
@SuppressLint("CommitPrefEdits")
public final class SettingPrefs {
    public static int getWidthPixels() {
        // Gives -1 until SetDisplayMetrics has stored a width, and again after clearAll.
        return App.getInstance().getSharedPreferences("setting_inf", Context.MODE_PRIVATE).getInt("widthPixels", -1);
    }

    public static void clearAll() {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("setting_inf", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static int getInt2(String s) {
        // Unlike getWidthPixels, an unset key gives 1.
        return App.getInstance().getSharedPreferences("setting_inf", Context.MODE_PRIVATE).getInt(s, 1);
    }

    public static void putString(String s, String s1) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("setting_inf", Context.MODE_PRIVATE).edit();
        editor.putString(s, s1);
        editor.commit();
    }

    public static void putInt(String s, int i) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("setting_inf", Context.MODE_PRIVATE).edit();
        editor.putInt(s, i);
        editor.commit();
    }

    /**
     * Stores true; within this class a flag returns to false only through clearAll.
     */
    public static void setFlag(String s) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("setting_inf", Context.MODE_PRIVATE).edit();
        editor.putBoolean(s, true);
        editor.commit();
    }

    public static boolean getFlag(String s) {
        // Unset flags read false.
        return App.getInstance().getSharedPreferences("setting_inf", Context.MODE_PRIVATE).getBoolean(s, false);
    }

    /** Gives "" when unset. */
    public static String getString(String s) {
        return App.getInstance().getSharedPreferences("setting_inf", Context.MODE_PRIVATE).getString(s, "");
    }

    /** Keeps the screen's width and height in pixels, read back by getWidthPixels. */
    public static void SetDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display's current metrics, so the stored values follow the orientation
        // at call time.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        putInt("widthPixels", metrics.widthPixels);
        putInt("heightPixels", metrics.heightPixels);
    }
}
