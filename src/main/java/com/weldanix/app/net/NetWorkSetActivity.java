package com.weldanix.app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.weldanix.app.R;

/**
 * The network help screen opened from the "no network" banner: it tells how to get a connection
 * and opens the system's network settings.
 */
public class NetWorkSetActivity extends Activity implements View.OnClickListener {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, NetWorkSetActivity.class));
	}

	public static void start(Context context) {
		launch(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_set_activity);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.network_set_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.network_set_button:
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		default:
			break;
		}
	}
}
