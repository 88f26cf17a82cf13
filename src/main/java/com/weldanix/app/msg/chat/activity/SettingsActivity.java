/*
 * Shows a SettingsFragment as the whole content of the screen and closes itself when the back
 * handler runs.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * 设置界面
 * 
 */
public class SettingsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
	     Fragment galleryFragment = getSupportFragmentManager().findFragmentByTag("SettingsActivity");
	     // Null only on first creation; a restored activity already holds the fragment, so adding
	     // again would stack two copies.
	     if (galleryFragment == null) {
	      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); // 开启一个Fragment事务
	      transaction.add(android.R.id.content, new SettingsFragment(), "SettingsActivity");
	      transaction.commit();
	     }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The View parameter lets this serve as a click handler, such as a layout onClick attribute.
	 */
	public void back(View view) {
		finish();
	}
}
