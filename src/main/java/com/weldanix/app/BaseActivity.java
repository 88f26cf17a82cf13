/*
 * Base for the app's activities: it reports each screen to MobclickAgent page analytics by its
 * simple class name between onResume and onPause. It also offers helpers that pick a random
 * drawable from an AppConstants array, decode it and hand it with the screen size to a BlurHelper,
 * which paints a blurred background onto a view. The BlurHelper is built in onCreate, so the
 * background helpers can only be called after super.onCreate has run.
 */
package com.weldanix.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.tools.BlurHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

/**
 * 基础Activity:
 *  友盟时间统计处理
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created in onCreate and shared by the three background helpers.
     */
    private BlurHelper fastBlur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setDebugMode(false);
        // Automatic activity duration tracking is off, so pages are recorded by hand with
        // onPageStart and onPageEnd below.
        MobclickAgent.openActivityDurationTrack(false);
        fastBlur = new BlurHelper(this);
    }

    //在页面埋入统计代码
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * 随机生成背景
     */
    public void randomBackground(View view, float blur) {
        // nextInt(length) yields an index from 0 to length minus 1, so with five images the index
        // is 0 to 4.
        int number = new Random().nextInt(AppConstants.mainBackground.length);
        DisplayMetrics metric = new DisplayMetrics();
        // The full screen size in pixels is passed on as the target size for the blurred bitmap.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        Bitmap bkg = BitmapFactory.decodeResource(getResources(),
                AppConstants.mainBackground[number]);
        fastBlur.blurBackground(bkg, view, metric.widthPixels, metric.heightPixels, blur);
    }

    /**
     * 引导页的随机模糊背景
     */
    public void randomGuideBackground(View view, float blur) {
        int number = new Random().nextInt(AppConstants.background.length);
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        Bitmap bkg = BitmapFactory.decodeResource(getResources(),
                AppConstants.background[number]);
        fastBlur.blurBackground(bkg, view, metric.widthPixels, metric.heightPixels, blur);
    }
    public void randomBackgroundDark(View view, float blur) {
        int number = new Random().nextInt(AppConstants.background.length);
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        Bitmap bkg = BitmapFactory.decodeResource(getResources(),
                AppConstants.mainBackgroundDark[number]);
        fastBlur.blurBackground(bkg, view, metric.widthPixels, metric.heightPixels, blur);
    }

    /**
     * 返回上一页
     */
    public void back(View view) {
        // Takes a View so it can be bound as a click handler; the view itself is not read.
        finish();
    }
}
