/*
 * One-time guide screen: it clears the first-run flag and shows three NavigationLayout pages in a
 * ViewPager over a random blurred background. A row of dot indicators is kept in step with the
 * current page. Page swipes reach setCurDot through onPageSelected, while dot clicks go through
 * onClick to both setCurView and setCurDot, and currentIndex records which dot is selected.
 * Buttons leave the guide for the main, login or registration screen.
 */
package com.weldanix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.register.RegisterActivity;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.weight.NavigationLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * Static reference to the latest instance, set in onCreate and not cleared here.
     */
    public static NavigationActivity sInstance ;

    private ViewPager mViewPager;
    private List<View> views;
    //底部小点图片
    private ImageView[] dots;
    //记录当前选中位置
    private int currentIndex;

    private ViewPagerAdapter vpAdapter;

    /**
     * Only the length is read: it fixes three dots and bounds positions to 0 to 2.
     */
    private static final int[] pics = {R.drawable.ic_launcher,
        R.drawable.ic_launcher, R.drawable.ic_launcher};

    Button skip_text, login_text, register_text;
    RelativeLayout global_view ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this ;
        setContentView(R.layout.navigation_activity);
        // 引导只显示一次，之后的启动由WelcomeActivity进入登录或主界面
        getSharedPreferences("IS_FIRST_IN", MODE_PRIVATE).edit().putBoolean("FIRST_INTO", false).commit();
        // initView must run before the background and listener calls below, which use the views it
        // finds.
        initView();
        views = new ArrayList<View>();

        NavigationLayout oneView = new NavigationLayout(this, R.drawable.leida, "合体雷达", "永远在线，那我为什么要问在吗。");
        NavigationLayout twoView = new NavigationLayout(this, R.drawable.list, "谭友", "一起分享你我的快乐");
        NavigationLayout threeView = new NavigationLayout(this, R.drawable.grzl, "再也","不用担心找得到女神找不到话题");

        views.add(oneView);
        views.add(twoView);
        views.add(threeView);
        // 随机生成背景
        randomGuideBackground(global_view, 1.2f);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        vpAdapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(vpAdapter);

        mViewPager.setOnPageChangeListener(this);
        initDots();
        skip_text.setOnClickListener(this);
        login_text.setOnClickListener(this);
        register_text.setOnClickListener(this);

        StatusBarHelper sbUtils = new StatusBarHelper(this);
        sbUtils.setSystemBar(true , null);

        // On API 19 and above the skip button is given the top padding reported by
        // StatusBarHelper.
        if(Build.VERSION.SDK_INT >= 19){
            skip_text.setPadding(0 , sbUtils.getPaddingTop() , 0 , 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** 跳转到主界面 **/
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity , MainActivity.class);
        activity.startActivity(intent);
    }

    private void initView() {
        skip_text = (Button)findViewById(R.id.skip_text);
        login_text = (Button)findViewById(R.id.login_text);
        register_text = (Button)findViewById(R.id.register_text);
        global_view = (RelativeLayout) findViewById(R.id.global_view);
        FontUtils.setTextFont(this, skip_text, login_text, register_text); // 设置字体
    }

    /**
     * 初始化底部小点
     */
    private void initDots()
    {
        // The dots are the first three children of this layout, each cast to ImageView.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        dots = new ImageView[pics.length];

        // 循环取得小点图片
        for (int i = 0; i < pics.length; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            // Enabled shows as unselected and disabled as selected; the tag holds the index read
            // back in onClick.
            dots[i].setEnabled(true);// 都设为灰色
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);
        }

        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为白色，即选中状态
    }


    /**
     * 用来设置当前活动的页面页
     */
    private void setCurView(int position)
    {
        if (position < 0 || position >= pics.length) {
            return;
        }
        mViewPager.setCurrentItem(position);
    }

    /**
     * 这里设置底部小点位置
     */
    private void setCurDot(int positon)
    {
        // Example: moving from page 0 to 2 disables dot 2, enables dot 0 and sets currentIndex to
        // 2; asking for the current position returns at once.
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * 当新的页面被选中时调用
     */
    @Override
    public void onPageSelected(int position)
    {
        //设置底部小点选中状态
        setCurDot(position);
    }

    /**
     * 通过点击事件来切换页面
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skip_text:
                MainActivity.launch(this);
                // Finished so that back from the main screen does not return to the guide; login
                // and register keep it on the stack.
                finish();
                break;
            case R.id.login_text:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.register_text:
                startActivity(new Intent(this, RegisterActivity.class).putExtra("regist", true));
                break;
            case R.id.dot_img1:
            case R.id.dot_img2:
            case R.id.dot_img3:
                // setCurrentItem may already run onPageSelected and setCurDot, in which case this
                // setCurDot call returns early.
                int position = (Integer) view.getTag();
                setCurView(position);
                setCurDot(position);
                break;
            default:
                break;
        }
    }
}
