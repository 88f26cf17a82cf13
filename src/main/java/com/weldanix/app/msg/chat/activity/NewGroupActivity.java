/*
 * Collects a group name, a description and an invite setting, then sends the user to
 * GroupPickContactsActivity to choose members. When that screen returns RESULT_OK,
 * onActivityResult creates a private group on a background thread with the returned "newmembers"
 * array. It then opens ChatActivity for the new group, or shows a toast if creation fails.
 */
package com.weldanix.app.msg.chat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;

/**
 * 新建群组
 * 
 * 
 */
@SuppressLint("ResourceAsColor")
public class NewGroupActivity extends BaseActivity {
	LinearLayout mRootView;
	EditText groupNameEditText;
	EditText introductionEditText;
	ToggleButton toogle;
	TextView mTips;
	ProgressDialog progressDialog;
	private LinearLayout openInviteContainer;
	EMGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		mRootView = (LinearLayout) findViewById(R.id.root_view);
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, mRootView);

		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		groupNameEditText.setHintTextColor(getResources().getColor(R.color.hint_text_color));
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
		introductionEditText.setHintTextColor(getResources().getColor(R.color.hint_text_color));

		openInviteContainer = (LinearLayout) findViewById(R.id.ll_open_invite);
		toogle = (ToggleButton) findViewById(R.id.cb_member_inviter);
		mTips = (TextView) findViewById(R.id.tip);

		openInviteContainer.setOnClickListener(new View.OnClickListener() {
			// Mirrors the toggle's state for this click handler. Each tap flips it, sets the
			// toggle to match and updates the tip text.
			private boolean checked = false;

			@Override
			public void onClick(View v) {
				if (checked) {
					checked = false;
					toogle.setChecked(checked);
					mTips.setText("不允许群员邀请其他人");
				} else {
					checked = true;
					toogle.setChecked(checked);
					mTips.setText("允许群员邀请其他人");
				}
			}
		});
		FontUtils.setTextFont(NewGroupActivity.this,
				(TextView) findViewById(R.id.title), (TextView) findViewById(R.id.save),
				(TextView) findViewById(R.id.is_public), (TextView) findViewById(R.id.is_open),mTips);
		FontUtils.setTextFont(NewGroupActivity.this, new EditText[]{introductionEditText, groupNameEditText});
	}

	public void save(View v) {
		String st2 = getResources().getString(
				R.string.Group_name_cannot_be_empty);
		String name = groupNameEditText.getText().toString();
		// An empty name opens the AlertDialog activity with the "name cannot be empty" message
		// instead of moving on to member picking.
		if (TextUtils.isEmpty(name)) {
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("titleIsCancel", true);
			intent.putExtra("msg", st2);
			startActivity(intent);
		} else {
			// 选人
			startActivityForResult(
					new Intent(this, GroupPickContactsActivity.class).putExtra(
							"groupName", name), 26);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		final String st1 = getResources().getString(
				R.string.Is_to_create_a_group_chat);
		final String st2 = getResources().getString(
				R.string.Failed_to_create_groups);
		// A cancelled or back-pressed picker returns without RESULT_OK, so no group is created.
		if (resultCode == RESULT_OK) {
			// 新建群组
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(st1);
			// The dialog cannot be dismissed by an outside touch, so it stays up until the create
			// call finishes and one of the UI-thread runnables dismisses it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			// createPrivateGroup is a blocking SDK call, so it runs off the main thread, and every
			// UI change is posted back with runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String groupName = groupNameEditText.getText().toString()
							.trim();
					String desc = introductionEditText.getText().toString();

					String[] members = data
					.getStringArrayExtra("newmembers");

					try {
						// Passes the trimmed name, the picked members, whether members may invite
						// others (from the toggle) and 200 to the SDK. The result is stored in the
						// group field for the UI runnable.
						group = EMGroupManager.getInstance()
								.createPrivateGroup(groupName, desc, members,toogle.isChecked(),200);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								
								if (requestCode == 26) {// 创建群聊
									// Closes any chat screen already open. If there is no instance
									// or finish throws, the exception is ignored and the new chat
									// opens anyway.
									try {
										ChatActivity.activityInstance.finish();
									} catch (Exception e) {
									}
									// 进入群聊
									Intent intent = new Intent(
											NewGroupActivity.this,
											ChatActivity.class);
									intent.putExtra("chatType", 2);
									intent.putExtra("groupId",
											group.getGroupId());
									intent.putExtra("GROUP_TYPE", true);
									startActivity(intent);

									// This screen is finished so going back from the new group
									// chat does not return to the creation form.
									finish();
								}
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								// The SDK's error message is appended to the "failed to create
								// group" text.
								Toast.makeText(
										NewGroupActivity.this, st2 + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

}
