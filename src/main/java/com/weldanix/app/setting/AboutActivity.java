/*
 * Shows the about screen in a swipe-back activity, applies the status bar helper and underlines
 * the terms text.
 */
package com.weldanix.app.setting;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.SwipeBackActivity;
import com.weldanix.app.tools.StatusBarHelper;

public class AboutActivity extends SwipeBackActivity {

	private TextView termsText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		new StatusBarHelper(this);
		findViewById(R.id.global_view);
		termsText = (TextView) findViewById(R.id.tiaokuan_text);
		
		// setFlags replaces every existing paint flag with the underline flag alone.
		termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
}
