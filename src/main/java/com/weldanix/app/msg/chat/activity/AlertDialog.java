package com.weldanix.app.msg.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;

/**
 * A confirmation shown as a dialog screen: extras "msg" (the text), "title", "cancel" (show a
 * cancel button), "titleIsCancel" (no title line) and "position" (returned with OK). OK returns
 * RESULT_OK, cancel returns RESULT_CANCELED.
 */
public class AlertDialog extends BaseActivity {
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView titleView = (TextView) findViewById(R.id.title);
		TextView messageView = (TextView) findViewById(R.id.alert_message);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("msg");
		position = intent.getIntExtra("position", -1);
		boolean showCancel = intent.getBooleanExtra("cancel", false);
		boolean titleIsCancel = intent.getBooleanExtra("titleIsCancel", false);

		if (title != null && !titleIsCancel) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (msg != null) {
			messageView.setText(msg);
		}
		cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
	}

	public void ok(View view) {
		setResult(RESULT_OK, new Intent().putExtra("position", position));
		finish();
	}

	public void cancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
