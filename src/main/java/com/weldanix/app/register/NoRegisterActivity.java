/*
 * Shows a swipe-back entry screen with two choices, register and log in, over a randomized
 * background at scale 1.2. Either choice starts the target activity and then finishes this one, so
 * back does not return here. The login choice sends the extra "isNo", which LoginActivity does not
 * read, so it opens with isStackBottom false and its back arrow showing.
 */
package com.weldanix.app.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.SwipeBackActivity;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;

/**
 *         Activity1:接待界面
 */

public class NoRegisterActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TextView register_text, login_text;
	private RelativeLayout mBg;

	public static void launch(Activity context) {
		Intent intent = new Intent(context, NoRegisterActivity.class);
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noregister_activity);
		initView();
		register_text.setOnClickListener(this);
		login_text.setOnClickListener(this);
		StatusBarHelper barUtils = new StatusBarHelper(this);
		barUtils.setSystemBar(true, mBg);
		randomBackground(mBg,1.2f);
	}

	private void initView() {
		register_text = (TextView) findViewById(R.id.register_text);
		login_text = (TextView) findViewById(R.id.login_text);
		mBg = (RelativeLayout) findViewById(R.id.noRegister_layout);
		FontUtils.setTextFont(this, register_text, login_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_text:
			// finish() after each start removes this screen from the back stack.
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			break;
		case R.id.login_text:
			startActivity(new Intent(this, LoginActivity.class).putExtra(
					"isNo", true));
			finish();
			break;
		}

	}
}
