/*
 * Splash screen that starts MyLocationService and stores display metrics. After a three-second
 * delay it routes to the guide on first run, or else to login or the main screen according to the
 * stored login flag. The delayed task and the service are both tied to this activity and ended in
 * onDestroy.
 */
package com.weldanix.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.services.MyLocationService;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.StatusBarHelper;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {
    Intent intent ;
    private final Handler handler = new Handler();
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending callbacks stops the delayed navigation if the activity is destroyed
        // within the three seconds, so no other screen is started afterwards.
        handler.removeCallbacksAndMessages(null);
        // Stops the location service started in onCreate with the same intent.
        stopService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        FontUtils.setTextFont(this, (TextView)findViewById(R.id.text));
        // 开启服务
        intent = new Intent(this , MyLocationService.class);
        startService(intent);
        new StatusBarHelper(this).setSystemBar(true , null) ;

        // 获取屏幕大小
        SettingPrefs.SetDisplayMetrics(this);
        // 等待3秒后进入下个界面
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                // Defaults to true, so a missing preference shows the guide; the guide writes it
                // false when it is shown.
                boolean firstIn = App.applicationContext.getSharedPreferences("IS_FIRST_IN", MODE_PRIVATE).getBoolean("FIRST_INTO", true);
                if (firstIn) {
                    startActivity(new Intent(WelcomeActivity.this, NavigationActivity.class));
                    finish();
                } else {
                    // 获取登录状态，如果登录状态为false就进入登录界面，为true就进入主界面，
                    boolean isLogin = (Boolean) PrefsUtils.getValue(WelcomeActivity.this, AppConstants.IS_LOGIN_KEY, false );

                    if (!isLogin) {
                        // Login is told through IS_STACK_BOTTOM that it is the bottom of the back
                        // stack, and this screen finishes right after.
                        startActivity(new Intent(WelcomeActivity.this , LoginActivity.class).putExtra(LoginActivity.IS_STACK_BOTTOM , true));
                    }else {
                        startActivity(new Intent(WelcomeActivity.this , MainActivity.class));
                    }
                    finish();
                }
            }
        }, 3000);
    }
}
