/*
 * Shows a VideoGridFragment as the whole content of the screen, using the tag "ImageGridActivity"
 * to find it again.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ImageGridActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment galleryFragment = getSupportFragmentManager().findFragmentByTag("ImageGridActivity");
		// After a configuration change the fragment manager restores the earlier fragment, so
		// adding only when the tag lookup is null avoids a second overlapping copy.
		if (galleryFragment == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); // 开启一个Fragment事务
			transaction.add(android.R.id.content, new VideoGridFragment(), "ImageGridActivity");
			transaction.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
