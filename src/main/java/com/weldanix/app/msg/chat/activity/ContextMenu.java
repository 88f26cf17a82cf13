package com.weldanix.app.msg.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;

/**
 * The long-press menu of a chat message (extras "position" and "type", the EMMessage.Type
 * ordinal): text can be copied, deleted or forwarded, a picture or video forwarded or deleted, other
 * types deleted. The choice returns to ChatActivity as the result code, with the position.
 */
public class ContextMenu extends BaseActivity {
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra("type", -1);
		position = getIntent().getIntExtra("position", -1);
		if (type == EMMessage.Type.TXT.ordinal()) {
			setContentView(R.layout.context_menu_for_text);
		} else if (type == EMMessage.Type.IMAGE.ordinal() || type == EMMessage.Type.VIDEO.ordinal()) {
			setContentView(R.layout.context_menu_for_media);
		} else {
			setContentView(R.layout.context_menu_for_delete);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch outside the menu closes it.
		finish();
		return true;
	}

	public void copy(View view) {
		choose(ChatActivity.RESULT_CODE_COPY);
	}

	public void delete(View view) {
		choose(ChatActivity.RESULT_CODE_DELETE);
	}

	public void forward(View view) {
		choose(ChatActivity.RESULT_CODE_FORWARD);
	}

	private void choose(int resultCode) {
		setResult(resultCode, new Intent().putExtra("position", position));
		finish();
	}
}
